/*
 * Binder proxy for the IStringProvider measurement interface, handing the binder and the interface
 * descriptor to StubProxy.
 */
package unnamed;

import android.os.IBinder;

public final class StringProviderProxy extends StubProxy implements StringProvider {
    public StringProviderProxy(IBinder binder) {
        super(binder, "com.google.android.gms.measurement.api.internal.IStringProvider");
    }
}
