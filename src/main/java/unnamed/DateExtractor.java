package unnamed;

import java.util.Date;

/**
 * Reads the date out of a rolled log file's name.
 */
public interface DateExtractor {
    /**
     * Returns the date that the given rolled file's name carries.
     */
    Date extractDate(String fileName);
}
