package unnamed;

import android.os.SystemClock;
import android.util.Log;

/**
 * A task the measurement client runs against its service: execute() makes the call, and
 * onFailure() answers for it when the call throws.
 */
public abstract class ScionCallback implements Runnable {
    /** When the task was made, on the wall clock. */
    public final long timestamp;
    /** When the task was made, on the elapsed-realtime clock. */
    public final long elapsedRealtime;
    public final boolean reportErrors;

    public ScionCallback(MeasurementClient client, boolean reportErrors) {
        this.timestamp = System.currentTimeMillis();
        // The elapsed clock keeps counting through wall-clock changes.
        this.elapsedRealtime = SystemClock.elapsedRealtime();
        this.reportErrors = reportErrors;
    }

    public abstract void execute();

    public void onFailure() {
    }

    @Override
    public final void run() {
        try {
            execute();
        } catch (RuntimeException e) {
            // reportErrors only controls the log; onFailure runs either way.
            if (reportErrors) {
                Log.w("FA", "Measurement call failed", e);
            }
            onFailure();
        }
    }
}
