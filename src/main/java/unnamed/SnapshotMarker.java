package unnamed;

/** Marks ConfigSnapshot's full constructor apart from others with the same values. */
public final class SnapshotMarker {
    /**
     * Private constructor: no instance can be made, so callers pass null.
     */
    private SnapshotMarker() {
    }
}
