package unnamed;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The date formats of the terminal descriptor. Each call returns a new format, since formats are
 * not thread-safe.
 */
public final class DateFormats {

    private DateFormats() {
    }

    /** Modification times, e.g. "2024-05-01 13:45:00". */
    public static DateFormat modifiedFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    /** Playlist item dates, e.g. "2024-05-01". */
    public static DateFormat dateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    /** Times of day of the time windows, e.g. "08:30". */
    public static DateFormat timeFormat() {
        return new SimpleDateFormat("HH:mm", Locale.US);
    }

    /** A date as the cached service results keep it: ISO 8601, e.g. "2024-05-01T13:45:00+0000". */
    public static String format(Date date) {
        return isoFormat().format(date);
    }

    public static Date parseIso(String text) throws ParseException {
        return isoFormat().parse(text);
    }

    private static DateFormat isoFormat() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
    }

    /** The format of the dates a service result gives without a zone. */
    public static DateFormat parser() {
        return modifiedFormat();
    }

    /** True when the date is not in the future. */
    public static boolean isExpired(Date date) {
        return !date.after(new Date());
    }

    /** The date to the whole second. */
    public static Date normalize(Date date) {
        return new Date(date.getTime() / 1000 * 1000);
    }
}
