package unnamed;

import android.adservices.measurement.MeasurementManager;
import android.content.Context;

/**
 * The ads measurement manager of a device that has AdServices through the S extension.
 */
public class ExtMeasurementManager extends ApiMeasurementManager {
    public ExtMeasurementManager(Context context) {
        // Requires a device where the AdServices measurement API is available.
        super(MeasurementManager.get(context));
    }
}
