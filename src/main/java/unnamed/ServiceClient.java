package unnamed;

import android.os.SystemClock;

import java.util.concurrent.ExecutorService;

/**
 * The measurement service client: the service it is connected to, the executor of a connection
 * under way, and when the service was last used.
 */
public class ServiceClient {
    public final MeasurementHost host;
    private RemoteService service;
    private ExecutorService executor;
    public long lastActivity;

    public ServiceClient(MeasurementHost host) {
        this.host = host;
    }

    public RemoteService getService() {
        return service;
    }

    /**
     * A null service means not connected.
     */
    public boolean hasService() {
        return service != null;
    }

    public void onServiceConnected(RemoteService service) {
        this.service = service;
        // Connecting counts as use, so idle time starts from the connection.
        recordActivity();
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    public void recordActivity() {
        // elapsedRealtime, so lastActivity is not moved by wall-clock changes.
        lastActivity = SystemClock.elapsedRealtime();
    }
}
