package unnamed;

/**
 * The player's state as AppEnvironment keeps it.
 */
public enum PlayerState {
    /**
     * The only state there is, so every player state is this one.
     */
    UNKNOWN
}
