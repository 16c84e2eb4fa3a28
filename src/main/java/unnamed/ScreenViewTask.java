/*
 * Sends the current screen, or a null screen, to the client's remote service, then records
 * activity on the client.
 */
package unnamed;

import android.os.RemoteException;

public final class ScreenViewTask implements Runnable {
    public final CurrentScreen screen;
    public final ServiceClient client;

    public ScreenViewTask(ServiceClient client, CurrentScreen screen) {
        this.client = client;
        this.screen = screen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        RemoteService service = client.getService();
        // With no bound service, the update is logged as an error and dropped.
        if (service == null) {
            client.host.getMonitor().error().log("Failed to send current screen to service");
            return;
        }
        try {
            if (screen == null) {
                // A null screen is sent as instance id 0 with a null name and class, along with
                // the package name.
                service.setCurrentScreen(0L, null, null, client.host.getContext().getPackageName());
            } else {
                service.setCurrentScreen(screen.instanceId, screen.name, screen.className, client.host.getContext().getPackageName());
            }
            // Recorded only after a successful call. A RemoteException skips it and is logged with
            // the exception.
            client.recordActivity();
        } catch (RemoteException e) {
            this.client.host.getMonitor().error().logWithArg("Failed to send current screen to the service", e);
        }
    }
}
