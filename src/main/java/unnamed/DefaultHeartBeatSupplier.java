/*
 * Shared singleton supplier whose get call reads Constants.LIST and then returns a new, empty
 * ArrayList.
 */
package unnamed;

import com.google.common.base.Supplier;

import java.util.ArrayList;
import java.util.List;

public final class DefaultHeartBeatSupplier implements Supplier {

    public static final DefaultHeartBeatSupplier INSTANCE = new DefaultHeartBeatSupplier();

    @Override
    public final Object get() {
        // reading the list loads the registry class
        List registered = Constants.LIST;
        // A new list is built on each call, so two callers never get the same instance.
        return new ArrayList();
    }
}
