package unnamed;

/**
 * What the terminal updater needs from the player: who is asking, and whom to tell of a new
 * descriptor.
 */
public interface PlaybackContext {
    DeviceInfo getDeviceInfo();

    /**
     * Called once a new descriptor has been taken in for the terminal.
     */
    void onTerminalUpdated();
}
