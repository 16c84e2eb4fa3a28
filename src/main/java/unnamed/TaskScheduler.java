/*
 * Keeps one lazily made single-thread executor per queue name, plus a TaskStatus per queue. Both
 * the scheduling call and the queued work update that status under this object's lock. Each
 * schedule call records the queue and scheduler on the task, then runs the task after the delay.
 * getTasks hands out copies of the statuses.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs NamedTasks on named queues: each queue is one background thread that runs its tasks in
 * turn, after their delays.
 */
public class TaskScheduler {

    private static final TaskScheduler INSTANCE = new TaskScheduler();

    private final Map<String, ScheduledExecutorService> queues = new HashMap<>();
    private final Map<String, TaskStatus> statuses = new HashMap<>();

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    /** Queues the task after its own delay. */
    public void submit(NamedTask task, String queue) {
        schedule(task, queue, task.getDelay());
    }

    public void schedule(NamedTask task, long delayMs) {
        // Uses the queue that the task's last schedule call recorded on it.
        schedule(task, task.queue, delayMs);
    }

    public synchronized void schedule(NamedTask task, String queue, long delayMs) {
        task.queue = queue;
        task.scheduler = this;
        ScheduledExecutorService executor = queues.get(queue);
        if (executor == null) {
            // Daemon threads named queue- plus the queue name, so idle queues do not keep the JVM
            // running.
            executor = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "queue-" + queue);
                thread.setDaemon(true);
                return thread;
            });
            queues.put(queue, executor);
            statuses.put(queue, new TaskStatus());
        }
        TaskStatus status = statuses.get(queue);
        // Count tracks tasks scheduled but not yet started. For example, two tasks on one queue
        // give count 2. While the first runs, count is 1 and running is true. When it ends,
        // progress is 1.
        status.count++;
        executor.schedule(() -> {
            synchronized (this) {
                status.count--;
                status.running = true;
            }
            try {
                task.run();
            } finally {
                synchronized (this) {
                    status.running = false;
                    status.progress++;
                }
            }
        }, Math.max(0, delayMs), TimeUnit.MILLISECONDS);
    }

    /** A copy of the status of each queue, by name. */
    public synchronized Map<String, TaskStatus> getTasks() {
        Map<String, TaskStatus> copy = new HashMap<>();
        for (Map.Entry<String, TaskStatus> entry : statuses.entrySet()) {
            // New objects, so callers cannot change the live counters.
            TaskStatus status = new TaskStatus();
            status.progress = entry.getValue().progress;
            status.count = entry.getValue().count;
            status.running = entry.getValue().running;
            copy.put(entry.getKey(), status);
        }
        return copy;
    }
}
