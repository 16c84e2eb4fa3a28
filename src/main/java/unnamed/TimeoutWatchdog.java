/*
 * Starts itself as soon as it is constructed and holds its target only through a weak reference.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Thread that notifies its target when the latch is not released before the timeout elapses.
 */
public final class TimeoutWatchdog extends Thread {

    public final long timeoutMillis;

    public final CountDownLatch latch;

    public final WeakReference<TimeoutTarget> targetRef;

    public boolean timedOut;

    public TimeoutWatchdog(TimeoutTarget target, long timeoutMillis) {
        targetRef = new WeakReference<>(target);
        this.timeoutMillis = timeoutMillis;
        this.latch = new CountDownLatch(1);
        this.timedOut = false;
        // Starting here makes the wait begin before the constructor returns, so the latch must be
        // counted down within timeoutMillis to avoid the timeout.
        start();
    }

    @Override
    public final void run() {
        try {
            if (!latch.await(timeoutMillis, TimeUnit.MILLISECONDS)) {
                onTimeout();
            }
        } catch (InterruptedException ignored) {
            // An interrupt is handled the same way as an elapsed timeout.
            onTimeout();
        }
    }

    public final void onTimeout() {
        TimeoutTarget target = targetRef.get();
        // If the target has been garbage-collected, nothing is notified and timedOut stays false.
        if (target != null) {
            target.onTimeout();
            timedOut = true;
        }
    }
}
