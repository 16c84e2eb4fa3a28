/*
 * Level-filtered wrapper over android.util.Log under a fixed tag, with one shared default
 * instance. Each level method calls the matching Log method only when isLoggable passes, and each
 * one-argument form passes a null throwable.
 */
package unnamed;

import android.util.Log;

public class CrashlyticsLogger {
    public final String tag;
    /**
     * A mutable threshold that starts at INFO; a level at or above it always logs.
     */
    public int minLevel;

    public static final CrashlyticsLogger DEFAULT = new CrashlyticsLogger("FirebaseCrashlytics");

    public CrashlyticsLogger(String tag) {
        this.tag = tag;
        this.minLevel = Log.INFO;
    }

    public static CrashlyticsLogger getDefault() {
        return DEFAULT;
    }

    public final boolean isLoggable(int level) {
        // Below the threshold the system's setting for the tag decides. With the default INFO,
        // debug and verbose log only if Log.isLoggable(tag, level) allows them, while warn and
        // error always pass.
        return minLevel <= level || Log.isLoggable(tag, level);
    }

    public void debug(String message) {
        debug(message, null);
    }

    public void debug(String message, Throwable throwable) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(tag, message, throwable);
        }
    }

    public void error(String message) {
        error(message, null);
    }

    public void error(String message, Throwable throwable) {
        if (isLoggable(Log.ERROR)) {
            Log.e(tag, message, throwable);
        }
    }

    public void info(String message) {
        info(message, null);
    }

    public void info(String message, Throwable throwable) {
        if (isLoggable(Log.INFO)) {
            Log.i(tag, message, throwable);
        }
    }

    public void verbose(String message) {
        verbose(message, null);
    }

    public void verbose(String message, Throwable throwable) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v(tag, message, throwable);
        }
    }

    public void warn(String message) {
        warn(message, null);
    }

    public void warn(String message, Throwable throwable) {
        if (isLoggable(Log.WARN)) {
            Log.w(tag, message, throwable);
        }
    }
}
