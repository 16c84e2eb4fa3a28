package unnamed;

/**
 * What the activity callbacks of a measurement client share: the client itself.
 */
public class ScionContext {
    /**
     * Shared by reference; every callback holding this context reaches the same client.
     */
    public final MeasurementClient components;

    public ScionContext(MeasurementClient components) {
        this.components = components;
    }
}
