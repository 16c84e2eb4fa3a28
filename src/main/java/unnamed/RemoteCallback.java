/*
 * Binder interface with one no-argument callback that may throw RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteCallback extends IInterface {

	void invoke() throws RemoteException;
}
