/*
 * Turns any Comparator into an Ordering by handing each comparison to the wrapped delegate;
 * equality, hash code and text all come from that delegate.
 */
package unnamed;

import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.util.Comparator;

public final class WrappingComparator extends Ordering implements Serializable {
	public final Comparator delegate;

	public WrappingComparator(Comparator comparator) {
		// A null comparator fails here.
		delegate = Preconditions.checkNotNull(comparator);
	}

	@Override
	public final int compare(Object a, Object b) {
		return delegate.compare(a, b);
	}

	@Override
	public final boolean equals(Object object) {
		if (object == this) {
			return true;
		}
		if (object instanceof WrappingComparator) {
			// Two wrappers are equal when their delegates are equal, which agrees with hashCode
			// below.
			return delegate.equals(((WrappingComparator) object).delegate);
		}
		return false;
	}

	@Override
	public final int hashCode() {
		return delegate.hashCode();
	}

	@Override
	public final String toString() {
		return delegate.toString();
	}
}
