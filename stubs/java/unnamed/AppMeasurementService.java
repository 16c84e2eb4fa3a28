package unnamed;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.common.util.Clock;
import com.google.android.gms.common.util.DefaultClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google's measurement runtime, which is not rebuilt here: it hands out its
 * measurement manager, on the measurement service it is bound to, and clocks, and keeps how long
 * each ad unit was exposed.
 */
public class AppMeasurementService {
    private final MeasurementManager manager;
    private final Map<String, Long> started = new HashMap<>();
    public final Map<String, Long> exposures = new HashMap<>();

    public AppMeasurementService(Context context, MeasurementService service) {
        this.manager = new MeasurementManager(context.getPackageName(), service);
    }

    public MeasurementManager getMeasurementManager() {
        return manager;
    }

    public Clock getClock() {
        return DefaultClock.getInstance();
    }

    public AppMeasurementService getSessionManager() {
        return this;
    }

    public AppMeasurementService getTimeSource() {
        return this;
    }

    public long now() {
        return SystemClock.elapsedRealtime();
    }

    public synchronized void start(String adUnitId, long at) {
        started.put(adUnitId, at);
    }

    public synchronized void end(String adUnitId, long at) {
        Long since = started.remove(adUnitId);
        if (since != null) {
            exposures.merge(adUnitId, at - since, Long::sum);
        }
    }
}
