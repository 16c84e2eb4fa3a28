package unnamed;

import com.google.common.base.Supplier;

import java.util.ArrayList;
import java.util.List;

public final class EmptyListSupplier implements Supplier {

    public static final EmptyListSupplier INSTANCE = new EmptyListSupplier();

    /**
     * Each call delegates to new ArrayList(); the supplier holds no state.
     */
    @Override
    public final Object get() {
        List list = Constants.LIST;
        return new ArrayList();
    }
}
