package unnamed;

import com.google.common.base.Preconditions;

import java.util.Objects;

public class ImmutableArray extends ObjectWrapper {
	public static final ObjectWrapper EMPTY;
	/**
	 * May be longer than length; only the first length slots are elements.
	 */
	public final transient Object[] elements;
	public final transient int length;

	public ImmutableArray(Object[] array, int length) {
		this.elements = array;
		this.length = length;
	}

	@Override
	public int anyThread(Object[] convertedArray, int storedSize) {
		System.arraycopy(this.elements, 0, convertedArray, storedSize, this.length);
		return storedSize + this.length;
	}

	@Override
	public Object[] getElements() {
		return this.elements;
	}

	@Override
	public Object get(int element) {
		Preconditions.checkElementIndex(element, this.length);
		Object objElement = this.elements[element];
		// A null slot within range throws instead of being returned.
		Objects.requireNonNull(objElement);
		return objElement;
	}

	@Override
	public int getStartIndex() {
		return 0;
	}

	@Override
	public int getEndIndex() {
		return this.length;
	}

	@Override
	public boolean isPartial() {
		return false;
	}

	@Override
	public int size() {
		return this.length;
	}

    static {
        EMPTY = new ImmutableArray(new Object[0], 0);
    }
}
