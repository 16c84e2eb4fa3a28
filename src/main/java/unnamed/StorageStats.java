package unnamed;

/**
 * Total and available bytes of a file system, as StatFs reports them.
 */
public class StorageStats {

    /**
     * Both in bytes; the values are fixed at construction and not refreshed.
     */
    private final long totalSpace;
    private final long availableSpace;

    public StorageStats(long totalSpace, long availableSpace) {
        this.totalSpace = totalSpace;
        this.availableSpace = availableSpace;
    }

    public long getTotalSpace() {
        return totalSpace;
    }

    public long getAvailableSpace() {
        return availableSpace;
    }
}
