package unnamed;

/**
 * Both fields are public and mutable, so the getters give no protection against outside changes.
 */
public class LongPair {
	public long first, second;

	public LongPair(long lSideValue, long rSideValue) {
		first = lSideValue;
		second = rSideValue;
	}

	public long getSecond() {
		return second;
	}

	public long getFirst() {
		return first;
	}
}
