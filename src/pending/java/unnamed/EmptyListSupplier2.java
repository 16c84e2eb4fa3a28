package unnamed;

import java.util.List;

public final class EmptyListSupplier2 implements Supplier {
    /**
     * Stateless, so the single shared INSTANCE serves every caller.
     */
    public static final EmptyListSupplier2 INSTANCE = new EmptyListSupplier2();

    @Override // unnamed.Supplier
    public final Object get() {
        List list = Constants.values;
        // Each call returns whatever DateLists.create() produces.
        return DateLists.create();
    }
}
