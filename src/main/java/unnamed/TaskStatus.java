package unnamed;

/**
 * The state of one task queue: tasks done, tasks waiting, and whether one is running now.
 */
public class TaskStatus {

    /**
     * Changed under the scheduler's lock; read them from the getTasks copies.
     */
    public int progress;
    public int count;
    public boolean running;

    public int getProgress() {
        return progress;
    }

    public int getCount() {
        return count;
    }

    public boolean isRunning() {
        return running;
    }
}
