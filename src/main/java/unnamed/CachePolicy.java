package unnamed;

/**
 * Strategies for resolving values from a cache.
 */
public enum CachePolicy {
    /**
     * The declaration order fixes the ordinals; reordering the constants changes them.
     */
    USE_CACHE,
    SKIP_CACHE_LOOKUP,
    IGNORE_CACHE_EXPIRATION
}
