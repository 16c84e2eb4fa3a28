/*
 * Asks the measurement client's service for the user properties that match origin and name,
 * optionally including internal ones. Results go to the given BundleCallback. When onFailure runs,
 * that callback receives a null Bundle instead of a result.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

import java.util.Objects;

public final class GetUserPropertiesTask extends ScionCallback {
    public final BundleCallback callback;
    public final boolean includeInternal;
    public final MeasurementClient scion;
    public final String origin;
    public final String name;

    @Override // unnamed.ScionCallback
    public final void execute() {
        // If getService returns null, checkNotNull throws NullPointerException before any request
        // is made.
        Preconditions.checkNotNull(this.scion.getService()).getUserProperties(this.origin, this.name, this.includeInternal, this.callback);
    }

    @Override // unnamed.ScionCallback
    public final void onFailure() {
        this.callback.deliverBundle(null);
    }

    public GetUserPropertiesTask(MeasurementClient measurementClient, String origin, String name, boolean includeInternal, BundleCallback userPropertiesCallback) {
        super(measurementClient, true);
        this.origin = origin;
        this.name = name;
        this.includeInternal = includeInternal;
        this.callback = userPropertiesCallback;
        Objects.requireNonNull(measurementClient);
        this.scion = measurementClient;
    }
}
