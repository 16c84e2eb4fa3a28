package unnamed;

import java.text.DateFormat;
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

    /** The date to the whole second. */
    public static Date normalize(Date date) {
        return new Date(date.getTime() / 1000 * 1000);
    }
}
