package unnamed;

import java.util.List;

public final class DefaultHeartBeatSupplier implements Supplier {

    public static final DefaultHeartBeatSupplier INSTANCE = new DefaultHeartBeatSupplier();

    @Override
    public final Object get() {
        // reading the list loads the registry class
        List registered = SupplierRegistry.entries;
        return DateLists.getAllDates();
    }
}
