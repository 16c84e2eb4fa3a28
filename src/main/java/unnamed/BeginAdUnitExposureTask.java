/*
 * Records the start of an ad unit's exposure by passing the ad unit id and the inherited timestamp
 * to the measurement client's service when execute runs.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

import java.util.Objects;

public final class BeginAdUnitExposureTask extends ScionCallback {
    public final String adUnitId;
    public final MeasurementClient scion;

    @Override // unnamed.ScionCallback
    public final void execute() {
        // If getService returns null, checkNotNull throws NullPointerException, and
        // beginAdUnitExposure is not called.
        Preconditions.checkNotNull(this.scion.getService()).beginAdUnitExposure(this.adUnitId, this.timestamp);
    }

    public BeginAdUnitExposureTask(MeasurementClient measurementClient, String adUnitId) {
        super(measurementClient, true);
        this.adUnitId = adUnitId;
        // Rejects a null client before it is stored in scion.
        Objects.requireNonNull(measurementClient);
        this.scion = measurementClient;
    }
}
