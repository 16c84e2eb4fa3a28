package unnamed;

import com.google.android.gms.internal.measurement.zzdf;

/**
 * The measurement service as its client's tasks call it.
 */
public interface ScionActivityListener {
    void onActivityStoppedByScionActivityInfo(zzdf activityInfo, long timestamp);

    void beginAdUnitExposure(String adUnitId, long timestamp);

    /**
     * Results come back through the callback rather than as a return value.
     */
    void getUserProperties(String origin, String name, boolean includeInternal, BundleCallback callback);
}
