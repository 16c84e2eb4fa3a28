package unnamed;

/**
 * Accepts some ints.
 */
public interface NumberFilter {
    /**
     * True to accept the value, false to reject it.
     */
    boolean accepts(int value);
}
