/*
 * Runs a remote lookup of conditional properties and hands the result to another thread through a
 * shared AtomicReference. The task holds the reference's monitor for the whole run and calls
 * notify in finally. A thread waiting on that reference therefore wakes up whether the lookup
 * succeeded, found no service or threw a RemoteException. Both failure paths store an empty list
 * rather than leaving the reference unset.
 */
package unnamed;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.internal.zzr;

import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

public final class ConditionalPropertiesTask implements Runnable {
    public final zzr appMetadata;
    public final AtomicReference resultReference;
    public final String origin;
    public final String propertyName;
    public final ServiceClient client;

    public ConditionalPropertiesTask(ServiceClient client, AtomicReference atomicReference, String appId, String origin, String propertyName, zzr appMetadata) {
        this.resultReference = atomicReference;
        this.origin = origin;
        this.propertyName = propertyName;
        this.appMetadata = appMetadata;
        Objects.requireNonNull(client);
        this.client = client;
    }

    @Override
    public final void run() {
        // Holding this lock is required for the notify in finally; without it notify would throw
        // IllegalMonitorStateException.
        synchronized (this.resultReference) {
            try {
                RemoteService service = this.client.getService();
                if (service == null) {
                    this.client.host.getMonitor().error().log("(legacy) Failed to get conditional properties; not connected to service", null, this.origin, this.propertyName);
                    // An empty list is stored so the reference still holds a result when notify
                    // runs.
                    this.resultReference.set(Collections.emptyList());
                    return;
                }
                // No app id is passed, so the lookup by app metadata is always taken.
                if (TextUtils.isEmpty(null)) {
                    Preconditions.checkNotNull(this.appMetadata);
                    this.resultReference.set(service.getConditionalProperties(this.origin, this.propertyName, this.appMetadata));
                } else {
                    this.resultReference.set(service.getConditionalPropertiesForApp(null, this.origin, this.propertyName));
                }
                // Recorded only after a successful call; both failure paths skip it.
                this.client.recordActivity();
            } catch (RemoteException remoteException) {
                this.client.host.getMonitor().error().log("(legacy) Failed to get conditional properties; remote exception", null, this.origin, remoteException);
                this.resultReference.set(Collections.emptyList());
            } finally {
                this.resultReference.notify();
            }
        }
    }
}
