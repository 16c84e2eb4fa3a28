package unnamed;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.Comparator;

public abstract class Ordering implements Comparator {

	public static Ordering from(Comparator comparator) {
		return comparator instanceof Ordering ? (Ordering) comparator : new WrappingComparator(comparator);
	}

	public static Ordering natural() {
		return NaturalOrdering.INSTANCE;
	}

	@Override
	public abstract int compare(Object left, Object right);

	public Ordering reverse() {
		return new ReverseOrdering(this);
	}

	public Ordering compound(Comparator comparator) {
		return new CompoundOrdering(this, Preconditions.checkNotNull(comparator));
	}

	public ImmutableList immutableSortedCopy(Iterable elements) {
		return ImmutableList.sortedCopyOf(this, elements);
	}

	// Orders map entries by their keys using this ordering.
	public Ordering onKeys() {
		return onResultOf(entry -> ((java.util.Map.Entry) entry).getKey());
	}

	/**
	 * Returns an ordering that applies the given function to its arguments
	 * and compares the results with this ordering.
	 *
	 * @param function function applied to the values before comparing them
	 * @return the resulting ordering
	 */
	public Ordering onResultOf(Function function) {
		return new ByFunctionOrdering(function, this);
	}
}
