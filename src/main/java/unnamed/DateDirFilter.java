package unnamed;

import android.text.format.DateUtils;

import java.io.File;
import java.io.FileFilter;
import java.text.ParseException;
import java.util.Date;

/**
 * Accepts the RSS date folders (DateFormats.toFolderName) of the last maxAgeDays days; an older one
 * is dropped (deleted) as it is met.
 */
public class DateDirFilter implements FileFilter {

    private final int maxAgeDays;

    public DateDirFilter(int maxAgeDays) {
        this.maxAgeDays = maxAgeDays;
    }

    @Override
    public boolean accept(File dir) {
        // Plain files and names that do not parse are skipped, never deleted.
        if (!dir.isDirectory()) {
            return false;
        }
        Date date;
        try {
            date = DateFormats.folderFormat().parse(dir.getName());
        } catch (ParseException e) {
            return false;
        }
        // Keeps a spare day: with maxAgeDays 7, a folder goes once it is more than 8 days past its
        // parsed midnight.
        if (System.currentTimeMillis() - date.getTime() > (maxAgeDays + 1) * DateUtils.DAY_IN_MILLIS) {
            // Empties the folder first, since delete() removes only an empty directory.
            FileCleaner.clean(dir);
            dir.delete();
            return false;
        }
        return true;
    }
}
