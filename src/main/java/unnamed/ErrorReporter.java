package unnamed;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reports unexpected errors: writes each one, with its stack trace, to the log.
 */
public final class ErrorReporter {

    public static final Logger logger = LoggerFactory.getLogger(ErrorReporter.class);
    /**
     * One shared reporter, created when the class loads.
     */
    private static final ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void report(Throwable throwable) {
        // Only logs; the throwable is neither rethrown nor otherwise handled.
        Log.exception(logger, "Error reported", throwable);
    }
}
