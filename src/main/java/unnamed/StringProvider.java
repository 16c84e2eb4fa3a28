package unnamed;

import android.os.IInterface;

/** The measurement service's string provider, as a binder interface. */
public interface StringProvider extends IInterface {
}
