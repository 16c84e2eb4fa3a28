/*
 * Runs a wrapped Runnable as a DelayedTask, which holds the delay and the clock choice.
 */
package unnamed;

public final class ScheduledTask extends DelayedTask {

    public final Runnable runnable;

    public ScheduledTask(Runnable runnable, long delay, boolean useSystemClock) {
        super(delay, useSystemClock);
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }

    /**
     * Prints the runnable's simple class name, its address in hex, the delay and the clock flag,
     * for example "Task[Foo@1a2b, 500, true]".
     */
    @Override
    public String toString() {
        return "Task["
                + DebugStrings.simpleClassName(runnable)
                + "@"
                + DebugStrings.hexAddress(runnable)
                + ", "
                + delay
                + ", "
                + String.valueOf(useSystemClock)
                + "]";
    }
}
