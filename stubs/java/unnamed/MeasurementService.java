package unnamed;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzdf;
import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.zzr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google's measurement service, which is not rebuilt here. It keeps in memory what
 * it is told: the current screen, the stopped activities, the ad units on screen and the
 * conditional user properties, which it answers back as conditional properties and, by name and
 * value, as user properties (names starting with "_" are internal).
 */
public class MeasurementService implements RemoteService, ScionActivityListener {
    public final List<zzah> properties = new ArrayList<>();
    public final List<zzdf> stoppedActivities = new ArrayList<>();
    public final Map<String, Long> adUnitExposures = new HashMap<>();
    public CurrentScreen currentScreen;
    public String currentPackage;

    public MeasurementService getProcessor() {
        return this;
    }

    /** The in-memory store needs no setting up. */
    public void prepare() {
    }

    public synchronized void storeProperty(zzah property, zzr app) {
        clearProperty(property, app);
        properties.add(property);
    }

    public synchronized void clearProperty(zzah property, zzr app) {
        properties.removeIf(stored -> stored.origin.equals(property.origin) && stored.p.name.equals(property.p.name));
    }

    @Override
    public synchronized List getConditionalProperties(String origin, String name, zzr appMetadata) {
        List<zzah> found = new ArrayList<>();
        for (zzah property : properties) {
            if ((origin == null || origin.equals(property.origin)) && (name == null || property.p.name.startsWith(name))) {
                found.add(property);
            }
        }
        return found;
    }

    @Override
    public List getConditionalPropertiesForApp(String appId, String origin, String name) {
        return getConditionalProperties(origin, name, null);
    }

    @Override
    public synchronized void setCurrentScreen(long instanceId, String name, String className, String packageName) {
        currentScreen = new CurrentScreen(instanceId, name, className);
        currentPackage = packageName;
    }

    @Override
    public synchronized void onActivityStoppedByScionActivityInfo(zzdf activityInfo, long timestamp) {
        stoppedActivities.add(activityInfo);
    }

    @Override
    public synchronized void beginAdUnitExposure(String adUnitId, long timestamp) {
        adUnitExposures.put(adUnitId, timestamp);
    }

    @Override
    public void getUserProperties(String origin, String name, boolean includeInternal, BundleCallback callback) {
        Bundle values = new Bundle();
        for (Object found : getConditionalProperties(origin, name, null)) {
            zzah property = (zzah) found;
            if (includeInternal || !property.p.name.startsWith("_")) {
                putValue(values, property.p.name, property.p.d());
            }
        }
        callback.deliverBundle(values);
    }

    /** Puts a user property's value with its type: a whole number, a decimal one, or text. */
    static void putValue(Bundle bundle, String key, Object value) {
        if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else {
            bundle.putString(key, String.valueOf(value));
        }
    }
}
