package unnamed;

/**
 * Told when a TimeoutWatchdog's time runs out before it is stopped.
 */
public interface TimeoutTarget {
    /**
     * Called only when the time ran out before the watchdog stopped.
     */
    void onTimeout();
}
