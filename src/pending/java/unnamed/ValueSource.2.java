package unnamed;

/**
 * Supplies a single int value each time it is asked.
 */
public interface ValueSource {
	public int getValue();
}
