package unnamed;

import org.slf4j.Logger;

import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * The app's logging calls: formats the message like String.format and writes it through the given
 * SLF4J logger. A Throwable given as the last argument is logged as the exception.
 */
public final class Log {

    private Log() {
    }

    public static void trace(Logger logger, String format, Object... args) {
        // The message is formatted only when the level is on, so a disabled trace costs no
        // String.format.
        if (logger.isTraceEnabled()) {
            logger.trace(format(format, args), cause(args));
        }
    }


    public static void debug(Logger logger, String format, Object... args) {
        if (logger.isDebugEnabled()) {
            logger.debug(format(format, args), cause(args));
        }
    }

    public static void info(Logger logger, String format, Object... args) {
        // Unlike trace and debug, info, warn and error always format, whatever the logger's level.
        logger.info(format(format, args), cause(args));
    }


    public static void warn(Logger logger, String format, Object... args) {
        logger.warn(format(format, args), cause(args));
    }


    public static void error(Logger logger, String format, Object... args) {
        logger.error(format(format, args), cause(args));
    }


    /** Logs an error with its exception; the message is formatted with the arguments after it. */
    public static void exception(Logger logger, String format, Throwable e, Object... args) {
        // The arguments are not searched for a Throwable here: e alone is logged as the exception.
        logger.error(format(format, args), e);
    }





    public static void errorWithData(Logger logger, String message, Throwable e, Object data) {
        logger.error(message + ": " + data, e);
    }

    static String format(String format, Object... args) {
        // With no arguments the text is returned as it is, so a lone % in it is never parsed.
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format + " " + Arrays.toString(args);
        }
    }

    private static Throwable cause(Object... args) {
        // The Throwable also stays in args, so a %s in the format can print it too.
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            return (Throwable) args[args.length - 1];
        }
        return null;
    }
}
