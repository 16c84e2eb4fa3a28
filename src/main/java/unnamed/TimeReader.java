package unnamed;

/**
 * A clock.
 */
public abstract class TimeReader {
    /**
     * Each subclass picks the clock and the unit.
     */
    public abstract long now();
}
