package unnamed;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Deletes and trashes the player's files: unused media and template folders go to the trash
 * directory of their type, where the trash clean-up deletes them once they are old enough.
 */
public final class FileCleaner {

    public static final Logger logger = LoggerFactory.getLogger(FileCleaner.class);

    private FileCleaner() {
    }

    /** Moves a file or folder into the trash directory of the type ("media" or "template"). */
    public static boolean moveToTrash(File file, String type) {
        File trashDir = new File(AppEnvironment.getTrashDirectory(), type);
        trashDir.mkdirs();
        // The item keeps its name in the trash, so an older item of that name there is deleted
        // first to make room for the rename.
        File target = new File(trashDir, file.getName());
        delete(target);
        // A failed move is logged and returned, not thrown.
        boolean moved = file.renameTo(target);
        Log.debug(logger, "Moved %s to trash: %s (%s)", type, target, moved);
        return moved;
    }

    /** Deletes the entries of the directory last modified more than maxAgeMs ago. */
    public static void deleteOldFiles(String dir, String type, long maxAgeMs) {
        File[] files = new File(dir).listFiles();
        // A missing or unreadable directory gives null, which means nothing to delete.
        if (files == null) {
            return;
        }
        // For example, a maxAgeMs of 86 400 000 deletes entries untouched for more than a day.
        long limit = System.currentTimeMillis() - maxAgeMs;
        for (File file : files) {
            if (file.lastModified() < limit) {
                Log.info(logger, "Deleting old %s: %s", type, file);
                delete(file);
            }
        }
    }

    /** Empties the directory, so that new content can be unpacked into it. */
    public static void clean(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    private static void delete(File file) {
        if (file.isDirectory()) {
            // The contents go first, because File.delete fails on a directory that isn't empty.
            clean(file);
        }
        file.delete();
    }
}
