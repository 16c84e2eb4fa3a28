package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler on the calling thread's looper, or on the main looper when the thread has none.
 */
public final class CallerThreadHandler {

    private CallerThreadHandler() {
    }

    public static Handler create() {
        // A thread without a looper falls back to the main looper.
        return Looper.myLooper() != null ? new Handler(Looper.myLooper()) : new Handler(Looper.getMainLooper());
    }
}
