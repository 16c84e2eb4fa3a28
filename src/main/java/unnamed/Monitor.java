/*
 * Writes log lines under the tag "FA" at one of two priorities. verbose() and error() each return
 * one Level that this Monitor holds and hands out on every call. Every overload of a Level builds
 * a single string before it reaches Log.println.
 */
package unnamed;

import android.util.Log;

/**
 * The measurement log; verbose() and error() give the level a message is written at.
 */
public class Monitor {
    private final Level verbose = new Level(Log.VERBOSE);
    private final Level error = new Level(Log.ERROR);

    public Level verbose() {
        return verbose;
    }

    public Level error() {
        return error;
    }

    public static final class Level {
        private final int priority;

        Level(int priority) {
            this.priority = priority;
        }

        public void log(String message) {
            Log.println(priority, "FA", message);
        }

        public void log(String message, Object first, Object second, Object third) {
            // For example, log("x", 1, null, 3) writes "x: 1, null, 3".
            log(message + ": " + first + ", " + second + ", " + third);
        }

        public void logWithArg(String message, Object arg) {
            log(message + ": " + arg);
        }
    }
}
