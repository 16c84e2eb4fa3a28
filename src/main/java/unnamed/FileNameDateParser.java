/*
 * Pulls a date out of a rolled log file name using a logback FileNamePattern. The pattern becomes
 * a regex whose first group captures the date text, and a SimpleDateFormat built from the same
 * pattern's date token parses it. Both are built once in the constructor.
 */
package unnamed;

import ch.qos.logback.core.rolling.helper.DateTokenConverter;
import ch.qos.logback.core.rolling.helper.FileNamePattern;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileNameDateParser
implements DateExtractor {
    public final SimpleDateFormat dateFormat;
    public final Pattern fileNameRegex;

    public FileNameDateParser(FileNamePattern fileNamePattern) {
        this.dateFormat = this.createDateFormat(fileNamePattern);
        this.fileNameRegex = Pattern.compile(fileNamePattern.toRegex(true, false));
    }

    public final String extractDatePart(String fileName) {
        Matcher matcher = this.fileNameRegex.matcher(fileName);
        if (matcher.find() && matcher.groupCount() >= 1) {
            return matcher.group(1);
        }
        // The empty string makes the later parse throw ParseException, so a name that does not
        // match yields a null date.
        return "";
    }

    public final SimpleDateFormat createDateFormat(FileNamePattern fileNamePattern) {
        TimeZone timeZone;
        DateTokenConverter<Object> dateTokenConverter = fileNamePattern.getPrimaryDateTokenConverter();
        // Used when the pattern has no primary date token.
        String datePattern = "yyyy-MM-dd";
        if (dateTokenConverter != null) {
            datePattern = dateTokenConverter.getDatePattern();
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(datePattern, Locale.US);
        if (dateTokenConverter != null) {
            timeZone = dateTokenConverter.getTimeZone();
        } else {
            timeZone = TimeZone.getDefault();
        }
        // A null time zone from the token leaves the formatter on the JVM default zone.
        if (timeZone != null) {
            simpleDateFormat.setTimeZone(timeZone);
        }
        return simpleDateFormat;
    }

    public Date parseDate(String text) throws ParseException {
        return this.dateFormat.parse(text);
    }

    @Override
    public Date extractDate(String fileName) {
        Date date;
        try {
            date = this.parseDate(this.extractDatePart(fileName));
        }
        catch (ParseException parseException) {
            date = null;
        }
        return date;
    }
}
