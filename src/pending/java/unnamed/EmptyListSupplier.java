package unnamed;

import java.util.List;

public final class EmptyListSupplier implements Supplier {

    public static final EmptyListSupplier INSTANCE = new EmptyListSupplier();

    /**
     * Each call delegates to DateLists.newList(); the supplier holds no state.
     */
    @Override
    public final Object get() {
        List list = Constants.LIST;
        return DateLists.newList();
    }
}
