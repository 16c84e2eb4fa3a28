/*
 * Mutable holder for two long values, readable through public fields or getters.
 */
package unnamed;

public class LongPair {
	public long first, second;

	public LongPair(long first, long second) {
		this.first = first;
		this.second = second;
	}

	public long getSecond() {
		return second;
	}

	public long getFirst() {
		return first;
	}
}
