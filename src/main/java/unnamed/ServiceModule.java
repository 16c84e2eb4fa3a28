package unnamed;

/** The Dagger module that provides the managed service. */
public final class ServiceModule {
    private ServiceModule() {
    }

    /**
     * Each call makes a new ManagedService; nothing here keeps one instance.
     */
    public static ManagedService provideService(ServiceContext context) {
        return new ManagedService(context);
    }
}
