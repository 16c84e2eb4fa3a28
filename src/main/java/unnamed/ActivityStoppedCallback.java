/*
 * Runs as a callback that fetches the activity listener from the shared components and reports the
 * stopped activity to it. The activity is first converted with zzdf.d, and it is passed along with
 * the elapsedRealtime value held by the base class.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.zzdf;

/**
 * Activity Stopped Callback.
 * <p>
 * Reports a stopped activity to the activity listener.
 */
public final class ActivityStoppedCallback extends ScionCallback {

    public final ScionContext context;
    public final Activity activity;

    public ActivityStoppedCallback(ScionContext context, Activity activity) {
        super(context.components, true);
        this.context = context;
        this.activity = activity;
    }

    @Override
    public final void execute() {
        // Preconditions.checkNotNull throws a NullPointerException when no listener is set, so
        // execution fails before any conversion.
        ScionActivityListener listener = Preconditions.checkNotNull(this.context.components.getListener());
        zzdf scionActivityInfo = zzdf.d(this.activity);
        // elapsedRealtime is inherited from ScionCallback, not computed here.
        listener.onActivityStoppedByScionActivityInfo(scionActivityInfo, this.elapsedRealtime);
    }
}
