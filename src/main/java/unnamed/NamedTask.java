package unnamed;

/**
 * A unit of background work with a name, run on one of the TaskScheduler's queues. Its callback
 * hears whether doWork ended well or threw.
 */
public abstract class NamedTask implements Runnable {

    public final String name;
    public TaskCallback callback;
    public long delay;
    public int attempts;
    /**
     * volatile, so cancel() from another thread is seen, but it is only checked before doWork
     * starts.
     */
    public volatile boolean cancelled;
    public String queue;
    public TaskScheduler scheduler;

    public NamedTask(String name) {
        this.name = name;
    }

    public abstract void doWork() throws Exception;

    @Override
    public final void run() {
        // A cancelled task returns before counting an attempt or calling the callback.
        if (cancelled) {
            return;
        }
        // Counted before doWork, so failed runs count too.
        attempts++;
        try {
            doWork();
        } catch (Throwable e) {
            // With no callback the failure is dropped without a trace.
            if (callback != null) {
                callback.onError(this, e);
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(this);
        }
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public int getAttempts() {
        return attempts;
    }

    /** The scheduler that runs this task, to schedule it again on the same queue. */
    public TaskScheduler getScheduler() {
        return scheduler;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public String toString() {
        return name;
    }

    public interface TaskCallback {
        void onError(NamedTask task, Throwable error);

        void onSuccess(NamedTask task);
    }
}
