package unnamed;

import android.os.Handler;
import android.os.Looper;

/** The handler that runs work on a looper. */
public final class HandlerLookup {
    private HandlerLookup() {
    }

    public static Handler getHandler(Looper looper) {
        // Every call makes a new Handler; there is no shared instance.
        return new Handler(looper);
    }
}
