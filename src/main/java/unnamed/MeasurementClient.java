package unnamed;

/**
 * The measurement client: holds the service its tasks call.
 */
public class MeasurementClient {
    private final ScionActivityListener service;

    public MeasurementClient(ScionActivityListener service) {
        this.service = service;
    }

    public ScionActivityListener getService() {
        return service;
    }

    /**
     * Returns the same object as getService(): both names give the one service.
     */
    public ScionActivityListener getListener() {
        return service;
    }
}
