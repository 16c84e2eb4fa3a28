package unnamed;

import android.content.Context;
import android.os.Looper;

import androidx.media3.common.util.Clock;

/**
 * Watches whether the selected output suits playback, and tells its callback when that changes.
 */
public interface RouteSelector {
    void start(Callback callback, Context context, Looper callbackLooper, Looper taskLooper, Clock clock);

    boolean isReady();

    void stop();

    interface Callback {
        /**
         * Boxed, so besides true and false the result may also be null.
         */
        void onResult(Boolean suitable);
    }
}
