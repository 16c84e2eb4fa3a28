/*
 * Adapts an AppMeasurementService to the AbstractMeasurementService interface. Most calls pass
 * straight to the measurement manager, which is fetched once in the constructor. Ad unit exposure
 * begin and end go to the service's session manager, stamped with the service's time source. Event
 * ids come from the service's clock.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;

import java.util.List;
import java.util.Map;

public final class AppMeasurementBridge extends AbstractMeasurementService {
    public final AppMeasurementService service;

    public final MeasurementManager measurement;

    public AppMeasurementBridge(AppMeasurementService service) {
      super(null);
      // A null service fails here, before any field is assigned.
      Preconditions.checkNotNull(service);
      this.service = service;
      // Cached once, so the delegating methods use the manager that existed at construction.
      // logEventInternal is the only method that fetches it again on each call.
      this.measurement = service.getMeasurementManager();
    }

    @Override
    public final String getAppInstanceId() {
      return this.measurement.getAppInstanceId();
    }

    @Override
    public final String getGmpAppId() {
      return this.measurement.getGmpAppId();
    }

    @Override
    public final long generateEventId() {
      // Ids are millisecond timestamps, so two calls within the same millisecond return equal
      // values.
      return this.service.getClock().currentTimeMillis();
    }

    @Override
    public final String getCurrentScreenClass() {
      return this.measurement.getCurrentScreenClass();
    }

    @Override
    public final String getCurrentScreenName() {
      return this.measurement.getCurrentScreenName();
    }

    @Override
    public final void logEvent(String origin, String name, Bundle params) {
      this.measurement.logEvent(origin, name, params);
    }

    @Override
    public final void logEventInternal(String origin, String name, Bundle params) {
      service.getMeasurementManager().logEventInternal(origin, name, params);
    }

    @Override
    public final List getConditionalUserProperties(String name, String prefix) {
      return this.measurement.getConditionalUserProperties(name, prefix);
    }

    @Override
    public final void setConditionalUserProperty(Bundle properties) {
      this.measurement.setConditionalUserProperty(properties);
    }

    @Override
    public final int getMaxUserProperties(String name) {
      // Called for its effect only. Whenever it returns normally, the answer is 25 for every name.
      this.measurement.checkUserProperty(name);
      return 25;
    }

    @Override
    public final void beginAdUnitExposure(String id) {
      // Start and end times come from the service's time source, while generateEventId uses its
      // clock.
      service.getSessionManager().start(id, service.getTimeSource().now());
    }

    @Override
    public final Map getUserProperties(String name, String prefix, boolean includeInternal) {
      return this.measurement.getUserProperties(name, prefix, includeInternal);
    }

    @Override
    public final void endAdUnitExposure(String id) {
      // Pairs with beginAdUnitExposure through the same id and the same time source.
      service.getSessionManager().end(id, service.getTimeSource().now());
    }
}
