package unnamed;

import java.io.File;

/**
 * Figures of the player's data folder for the activity report: its size (ds) and the space
 * available to it (avs), in bytes.
 */
public final class DeviceStats {

    private DeviceStats() {
    }

    public static long getDs() {
        return size(new File(AppEnvironment.getBasePath(), "oblalix/data"));
    }

    public static long getAvs() {
        // Usable space for this process, which may be less than the free space.
        return new File(AppEnvironment.getBasePath()).getUsableSpace();
    }

    private static long size(File file) {
        File[] files = file.listFiles();
        // listFiles gives null for a plain file or an unreadable directory, which then counts its
        // own length.
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File child : files) {
            size += size(child);
        }
        return size;
    }
}
