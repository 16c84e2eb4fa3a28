package unnamed;

/**
 * What ProviderFactory provides: a service that works in the context it is given.
 */
public final class ManagedService {
    /**
     * Set once at construction and never reassigned.
     */
    public final ServiceContext context;

    public ManagedService(ServiceContext context) {
        this.context = context;
    }
}
