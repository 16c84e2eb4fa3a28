package unnamed;

/**
 * Takes a new playback position, in microseconds.
 */
public interface PositionTarget {
    /**
     * The position is in microseconds, not milliseconds.
     */
    void updatePosition(long position);
}
