package unnamed;

/**
 * Runs the work that was due at a time, once that time has come.
 */
public interface DelayedTaskHost {
    /**
     * timestamp is when the work was due, not necessarily the current time.
     */
    void dispatch(long timestamp);
}
