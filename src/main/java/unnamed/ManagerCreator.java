/*
 * Single-argument function for BackCompatManager that builds an ExtMeasurementManager.
 * createManager only null-checks its Context argument and builds from the Context captured at
 * construction.
 */
package unnamed;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ManagerCreator extends Lambda implements Function1 {
    public final Context context;

    public ManagerCreator(Context context) {
        super(1);
        this.context = context;
    }

    @Override
    public Object invoke(Object value) {
        return createManager((Context) value);
    }

    public final ExtMeasurementManager createManager(Context context) {
        Intrinsics.checkNotNullParameter(context, "it");
        return new ExtMeasurementManager(this.context);
    }
}
