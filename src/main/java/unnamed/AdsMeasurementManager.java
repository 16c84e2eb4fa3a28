/*
 * Declares measurement operations (API status, source and trigger registration, their web forms,
 * and deletion) plus a factory that picks an implementation from the reported AdServices versions.
 * Each operation takes a Kotlin Continuation and returns Object, the calling shape of a Kotlin
 * suspend function. create returns ApiMeasurementManager when the version is at least 5. Otherwise
 * it asks BackCompatManager for a manager built by ManagerCreator when the extension version is at
 * least 9, and returns null in every other case.
 */
package unnamed;

import android.adservices.measurement.DeletionRequest;
import android.adservices.measurement.SourceRegistrationRequest;
import android.adservices.measurement.WebSourceRegistrationRequest;
import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.InputEvent;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class AdsMeasurementManager {
    /**
     * The single shared factory holder; its null marker argument only selects the delegating
     * constructor.
     */
    public static final Companion Companion = new Companion(null);

    public abstract Object getMeasurementApiStatus(Continuation continuation);

    public abstract Object registerSource(Uri uri, InputEvent inputEvent, Continuation continuation);

    public abstract Object registerSource(SourceRegistrationRequest request, Continuation continuation);

    public abstract Object deleteRegistrations(DeletionRequest request, Continuation continuation);

    public abstract Object registerTrigger(Uri uri, Continuation continuation);

    public abstract Object registerWebSource(WebSourceRegistrationRequest request, Continuation continuation);

    public abstract Object registerWebTrigger(WebTriggerRegistrationRequest request, Continuation continuation);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final AdsMeasurementManager create(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            AdServicesInfo adServicesInfo = AdServicesInfo.INSTANCE;
            Log.d("MeasurementManager", "AdServicesInfo.version=" + adServicesInfo.getVersion());
            // Example: version 4 with extension version 9 takes the back-compat path, while
            // version 4 with extension version 8 yields null, so callers must handle a null
            // manager.
            if (adServicesInfo.getVersion() >= 5) {
                return new ApiMeasurementManager(context);
            }
            AdsMeasurementManager manager = null;
            if (adServicesInfo.getExtensionVersion() >= 9) {
                manager = (AdsMeasurementManager) BackCompatManager.INSTANCE.getManager(context, "MeasurementManager", new ManagerCreator(context));
            }
            return manager;
        }
    }
}
