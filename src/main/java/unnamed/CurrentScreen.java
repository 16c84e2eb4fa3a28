package unnamed;

/**
 * The screen the measurement service is told is current.
 */
public final class CurrentScreen {
    public final long instanceId;
    public final String name;
    public final String className;

    /**
     * Stores the values as given, without checking them.
     */
    public CurrentScreen(long instanceId, String name, String className) {
        this.instanceId = instanceId;
        this.name = name;
        this.className = className;
    }
}
