package unnamed;

import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzr;

import java.util.List;

/**
 * The measurement service as the service client calls it; every call may fail in the binder.
 */
public interface RemoteService {
    void setCurrentScreen(long instanceId, String name, String className, String packageName) throws RemoteException;

    /**
     * Filtered by origin and name for the app in appMetadata; the next call takes an app id
     * instead.
     */
    List getConditionalProperties(String origin, String name, zzr appMetadata) throws RemoteException;

    List getConditionalPropertiesForApp(String appId, String origin, String name) throws RemoteException;
}
