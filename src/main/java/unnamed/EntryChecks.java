package unnamed;

import com.google.common.base.Preconditions;

public abstract class EntryChecks {

	/*
	 * Makes sure that the given index is nonnegative, and throws an exception if it is negative
	 *
	 * param index the given index
	 * param name the string to display with the assertion failure message
	 */
	public static int checkNonNegative(int index, String name) {
		if (index >= 0) {
			return index;
		}
		throw new IllegalArgumentException(name + " cannot be negative but was: " + index);
	}

	public static void checkEntryNotNull(Object key, Object value) {
		if (key == null) {
			throw new NullPointerException("null key in entry: null=" + value);
		}
		if (value == null) {
			throw new NullPointerException("null value in entry: " + key + "=null");
		}
	}

	public static void checkNoRemoveCall(boolean state) {
		Preconditions.checkState(state, "no calls to next() since the last call to remove()");
	}

}
