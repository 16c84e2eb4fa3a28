/*
 * Guava Supplier singleton whose get hands out a new empty ArrayList on every call.
 */
package unnamed;

import com.google.common.base.Supplier;

import java.util.ArrayList;
import java.util.List;

public final class EmptyListSupplier2 implements Supplier {
    /**
     * get keeps no state, so this one shared instance serves all callers.
     */
    public static final EmptyListSupplier2 INSTANCE = new EmptyListSupplier2();

    @Override // unnamed.Supplier
    public final Object get() {
        List list = Constants.LIST;
        // Each call returns whatever new ArrayList() produces.
        return new ArrayList();
    }
}
