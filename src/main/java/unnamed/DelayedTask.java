package unnamed;

/**
 * Work due after a delay, measured on the system clock or on the nano clock.
 */
public abstract class DelayedTask implements Runnable {

    public final long delay;
    /**
     * Says whether delay counts on the system clock or the nano clock.
     */
    public final boolean useSystemClock;

    public DelayedTask(long delay, boolean useSystemClock) {
        this.delay = delay;
        this.useSystemClock = useSystemClock;
    }
}
