/*
 * Runnable that calls dispatch on its host with the timestamp fixed at construction; a null host
 * fails in the constructor.
 */
package unnamed;

import java.util.Objects;

public final class TimedDispatchTask implements Runnable {
    public final long timestamp;
    public final DelayedTaskHost target;

    public TimedDispatchTask(DelayedTaskHost host, long timestamp) {
        this.timestamp = timestamp;
        Objects.requireNonNull(host);
        this.target = host;
    }

    @Override
    public final void run() {
        this.target.dispatch(this.timestamp);
    }
}
