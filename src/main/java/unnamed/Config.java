package unnamed;

/** A measurement feature flag. */
public interface Config {
    /**
     * True when the feature this flag guards is on.
     */
    boolean isEnabled();
}
