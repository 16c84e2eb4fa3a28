package unnamed;

import android.content.Context;

/**
 * What the measurement service client runs in: the app's context and the measurement log.
 */
public class MeasurementHost {
    private final Context context;
    /**
     * Each host makes its own Monitor, and getMonitor always returns this one.
     */
    private final Monitor monitor = new Monitor();

    public MeasurementHost(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Monitor getMonitor() {
        return monitor;
    }
}
