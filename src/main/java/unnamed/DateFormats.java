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
        // Locale.US keeps digits and month and day names fixed, whatever the device locale.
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
        // Z writes offsets like +0000. A new format is built on every call.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
    }

    /** The format of the dates a service result gives without a zone. */
    public static DateFormat parser() {
        return modifiedFormat();
    }

    /** True when the date is not in the future. */
    public static boolean isExpired(Date date) {
        // A date equal to now counts as expired.
        return !date.after(new Date());
    }

    /** RSS publication dates, e.g. "Wed, 01 May 2024 13:45:00 +0000". */
    public static DateFormat primaryFormat() {
        return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
    }

    /** RSS publication dates in ISO 8601, e.g. "2024-05-01T13:45:00+0000". */
    public static DateFormat secondaryFormat() {
        return isoFormat();
    }

    /** A publication date in either RSS format; null when it is neither. */
    public static Date parse(String text) {
        for (DateFormat format : new DateFormat[] {primaryFormat(), secondaryFormat()}) {
            try {
                // Reads from the start of the text and ignores anything left after a date.
                return format.parse(text);
            } catch (ParseException | NullPointerException e) {
                // the next format
            }
        }
        return null;
    }

    public static Date now() {
        return new Date();
    }

    /** The RSS date folders, e.g. "2024-05-01". */
    public static DateFormat folderFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    public static String toFolderName(Date date) {
        return folderFormat().format(date);
    }

    /** A date as a file name part, e.g. "20240501134500". */
    public static String toFileTimestamp(Date date) {
        // 24-hour fields from year down, so these names sort by time.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date);
    }

    /** Dates of the stored RSS items. */
    public static String formatDate(Date date) {
        return format(date);
    }

    public static Date parseDate(String text) throws ParseException {
        return parseIso(text);
    }

    /** The date to the whole second. */
    public static Date normalize(Date date) {
        // Drops the milliseconds: 1714571100789 becomes 1714571100000.
        return new Date(date.getTime() / 1000 * 1000);
    }
}
