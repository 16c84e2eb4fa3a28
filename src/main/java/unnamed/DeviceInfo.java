package unnamed;

/**
 * The device and the version of the descriptor it has, as a sync asks the server.
 */
public interface DeviceInfo {
    String getDeviceId();

    /**
     * The version of the held descriptor, as text.
     */
    String getModified();
}
