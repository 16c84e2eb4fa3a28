/*
 * Logged events never leave the events list here, unlike the real runtime, which delivers them for
 * upload.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.internal.zzah;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the front end of Google's measurement runtime, which is not rebuilt here: it keeps
 * the app's events in memory and hands conditional user properties (bundles with "origin", "name"
 * and "value", a null value clearing it) to the measurement-service stand-in that the measurement
 * tasks use too, which keeps them and answers them back.
 */
public class MeasurementManager {
    public final List<Bundle> events = new ArrayList<>();
    private final MeasurementService service;
    private final String appId;
    /**
     * A new random id per object, whereas Firebase keeps one app instance id per installation
     * until it is reset.
     */
    private final String instanceId = UUID.randomUUID().toString();

    public MeasurementManager(String appId, MeasurementService service) {
        this.appId = appId;
        this.service = service;
    }

    public String getAppInstanceId() {
        return instanceId;
    }

    public String getGmpAppId() {
        return appId;
    }

    public String getCurrentScreenClass() {
        return service.currentScreen == null ? null : service.currentScreen.className;
    }

    public String getCurrentScreenName() {
        return service.currentScreen == null ? null : service.currentScreen.name;
    }

    public synchronized void logEvent(String origin, String name, Bundle params) {
        Bundle event = new Bundle(params);
        event.putString("origin", origin);
        event.putString("name", name);
        events.add(event);
    }

    public void logEventInternal(String origin, String name, Bundle params) {
        logEvent(origin, name, params);
    }

    public List getConditionalUserProperties(String origin, String prefix) {
        List<Bundle> found = new ArrayList<>();
        for (Object stored : service.getConditionalProperties(origin, prefix, null)) {
            zzah property = (zzah) stored;
            Bundle bundle = new Bundle();
            bundle.putString("origin", property.origin);
            bundle.putString("name", property.p.name);
            MeasurementService.putValue(bundle, "value", property.p.d());
            found.add(bundle);
        }
        return found;
    }

    public void setConditionalUserProperty(Bundle property) {
        checkUserProperty(property.getString("name"));
        new EventUploadTask(service, new zzah(property.getString("origin"), property.getString("name"), property.get("value")), null).run();
    }

    public void checkUserProperty(String name) {
        // Only rejects null or empty names; Firebase also rejects over-long or reserved names.
        Preconditions.checkNotEmpty(name);
    }

    public Map getUserProperties(String origin, String prefix, boolean includeInternal) {
        Map<String, Object> values = new HashMap<>();
        service.getUserProperties(origin, prefix, includeInternal, new BundleCallback() {
            @Override
            public void deliverBundle(Bundle bundle) {
                for (String name : bundle.keySet()) {
                    values.put(name, bundle.get(name));
                }
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
        return values;
    }
}
