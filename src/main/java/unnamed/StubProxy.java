package unnamed;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Client side of a binder interface: the remote object and the descriptor both sides agree on.
 */
public class StubProxy implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public StubProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        // Gives the remote object as is; the proxy adds no binder of its own.
        return binder;
    }
}
