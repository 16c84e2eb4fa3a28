package unnamed;

public final class InstanceSupplier implements ValueProvider {
    /**
     * EMPTY supplies null. of() rejects null, so an absent value needs EMPTY.
     */
    public static final InstanceSupplier EMPTY = new InstanceSupplier(null);

    public final Object instance;

    public InstanceSupplier(Object instance) {
        this.instance = instance;
    }

    public static ValueProvider of(Object object) {
        return new InstanceSupplier(ArgumentChecks.checkNotNull(object, "instance cannot be null"));
    }

    @Override
    public Object get() {
        return this.instance;
    }
}
