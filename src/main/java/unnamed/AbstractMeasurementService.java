/*
 * Declares an app's measurement calls: ids, current screen, logged events, conditional and plain
 * user properties, and the start and end of an ad unit's exposure.
 */
package unnamed;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

/**
 * The app-measurement calls an app makes: identity, current screen, events, user properties and
 * ad-unit exposures.
 */
public abstract class AbstractMeasurementService {
    /**
     * The constructor does not keep owner.
     */
    public AbstractMeasurementService(Object owner) {
    }

    public abstract String getAppInstanceId();

    public abstract String getGmpAppId();

    public abstract long generateEventId();

    public abstract String getCurrentScreenClass();

    public abstract String getCurrentScreenName();

    public abstract void logEvent(String origin, String name, Bundle params);

    public abstract void logEventInternal(String origin, String name, Bundle params);

    public abstract List getConditionalUserProperties(String name, String prefix);

    public abstract void setConditionalUserProperty(Bundle properties);

    public abstract int getMaxUserProperties(String name);

    public abstract void beginAdUnitExposure(String id);

    public abstract Map getUserProperties(String name, String prefix, boolean includeInternal);

    public abstract void endAdUnitExposure(String id);
}
