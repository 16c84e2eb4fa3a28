/*
 * Finishes a connection to a remote service. Under the connector's lock it clears the connecting
 * flag and hands the service to the client. Outside the lock it shuts down the client's executor,
 * if one is set, and clears it.
 */
package unnamed;

public final class ConnectionRunnable implements Runnable {
    public final RemoteService service;
    public final ServiceConnector connector;

    public ConnectionRunnable(ServiceConnector connector, RemoteService service) {
        this.connector = connector;
        this.service = service;
    }

    @Override // java.lang.Runnable
    public final void run() {
        synchronized (connector) {
            connector.setConnecting(false);
            ServiceClient client = connector.client;
            // If the client already holds a service, the new one is not passed on and nothing is
            // logged.
            if (!client.hasService()) {
                client.host.getMonitor().verbose().log("Connected to remote service");
                client.onServiceConnected(this.service);
            }
        }
        ServiceClient client = this.connector.client;
        // Clearing the field after shutdownNow means a later run finds null and skips the
        // shutdown.
        if (client.getExecutor() != null) {
            client.getExecutor().shutdownNow();
            client.setExecutor(null);
        }
    }
}
