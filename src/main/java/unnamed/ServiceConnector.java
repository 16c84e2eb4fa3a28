package unnamed;

/**
 * The connection of a service client to its service, and whether it is still being made.
 */
public class ServiceConnector {
    public final ServiceClient client;
    public boolean connecting;

    public ServiceConnector(ServiceClient client) {
        this.client = client;
    }

    /**
     * Records the flag only; it starts or stops no connection.
     */
    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }
}
