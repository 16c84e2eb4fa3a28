package unnamed;

import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.zzr;

import java.util.Objects;

public final class EventUploadTask implements Runnable {
    public final zzah property;
    public final zzr appInfo;
    public final MeasurementService service;

    public EventUploadTask(MeasurementService measurementService, zzah property, zzr appInfo) {
        this.property = property;
        this.appInfo = appInfo;
        Objects.requireNonNull(measurementService);
        service = measurementService;
    }

    @Override
    public final void run() {
        // The processor is prepared before the property is checked, so both the clear path and the
        // store path run on a prepared processor.
        service.getProcessor().prepare();
        // When this value is null the property is cleared instead of stored.
        if (property.p.d() == null) {
            service.getProcessor().clearProperty(property, appInfo);
            return;
        }
        service.getProcessor().storeProperty(property, appInfo);
    }
}
