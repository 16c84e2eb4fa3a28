package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the front end of Google's measurement runtime, which is not rebuilt here: it keeps
 * the app's events and conditional user properties (bundles with "origin", "name" and "value") in
 * memory and answers them back; names starting with "_" are internal.
 */
public class MeasurementManager {
    public final List<Bundle> events = new ArrayList<>();
    private final List<Bundle> properties = new ArrayList<>();
    private final String appId;
    private final String instanceId = UUID.randomUUID().toString();
    public String currentScreenName;
    public String currentScreenClass;

    public MeasurementManager(String appId) {
        this.appId = appId;
    }

    public String getAppInstanceId() {
        return instanceId;
    }

    public String getAppIdentifier() {
        return appId;
    }

    public String getCurrentScreenClass() {
        return currentScreenClass;
    }

    public String getCurrentScreenName() {
        return currentScreenName;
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

    public synchronized List getConditionalUserProperties(String origin, String prefix) {
        List<Bundle> found = new ArrayList<>();
        for (Bundle property : properties) {
            if ((origin == null || origin.equals(property.getString("origin")))
                    && (prefix == null || property.getString("name").startsWith(prefix))) {
                found.add(property);
            }
        }
        return found;
    }

    public synchronized void setConditionalUserProperty(Bundle property) {
        checkUserProperty(property.getString("name"));
        properties.removeIf(stored -> stored.getString("name").equals(property.getString("name")));
        properties.add(new Bundle(property));
    }

    public void checkUserProperty(String name) {
        Preconditions.checkNotEmpty(name);
    }

    public Map getUserProperties(String origin, String prefix, boolean includeInternal) {
        Map<String, Object> values = new HashMap<>();
        for (Object found : getConditionalUserProperties(origin, prefix)) {
            Bundle property = (Bundle) found;
            if (includeInternal || !property.getString("name").startsWith("_")) {
                values.put(property.getString("name"), property.get("value"));
            }
        }
        return values;
    }
}
