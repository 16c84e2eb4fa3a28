package unnamed;

import android.os.Bundle;
import android.os.IInterface;

/**
 * Binder-style interface that hands a Bundle result back to the caller.
 */
public interface BundleCallback extends IInterface {
    void deliverBundle(Bundle bundle);
}
