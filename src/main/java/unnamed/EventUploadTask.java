package unnamed;

import com.google.android.gms.measurement.internal.zzah;
import com.google.android.gms.measurement.internal.zzr;

import java.util.Objects;

public final class EventUploadTask implements Runnable {
    public final zzah event;
    public final zzr appInfo;
    public final MeasurementService service;

    public EventUploadTask(MeasurementService measurementService, zzah event, zzr appInfo) {
        this.event = event;
        this.appInfo = appInfo;
        Objects.requireNonNull(measurementService);
        service = measurementService;
    }

    @Override
    public final void run() {
        MeasurementService service = this.service;
        // The processor is prepared before the event is checked, so both the clear path and the
        // store path run on a prepared processor.
        service.getProcessor().prepare();
        zzah event = this.event;
        // When this value is null the event is cleared instead of stored.
        if (event.p.d() == null) {
            zzr appInfo = this.appInfo;
            service.getProcessor().clearEvent(event, appInfo);
            return;
        }
        zzr appInfo = this.appInfo;
        service.getProcessor().storeEvent(event, appInfo);
    }
}
