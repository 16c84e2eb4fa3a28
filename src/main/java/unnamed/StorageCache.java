package unnamed;

/** Storage kept as a cache. */
public final class StorageCache {
    /**
     * Private constructor: it only holds CacheConfig and is never built.
     */
    private StorageCache() {
    }

    /** How a cache is kept. */
    public static final class CacheConfig {
    }
}
