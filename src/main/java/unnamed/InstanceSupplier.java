/*
 * Dagger factory that returns the same held instance on every get; of rejects null with a message,
 * while EMPTY holds null and returns it.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InstanceSupplier implements Factory {
    public static final InstanceSupplier EMPTY = new InstanceSupplier(null);

    public final Object instance;

    public InstanceSupplier(Object instance) {
        this.instance = instance;
    }

    public static Factory of(Object object) {
        return new InstanceSupplier(Preconditions.checkNotNull(object, "instance cannot be null"));
    }

    @Override
    public Object get() {
        return this.instance;
    }
}
