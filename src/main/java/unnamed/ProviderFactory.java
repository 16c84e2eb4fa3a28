/*
 * A Dagger factory for ManagedService: get() pulls a ServiceContext from the injected provider and
 * hands it to ServiceModule.provideService, and checkNotNullFromProvides throws if the module
 * returns null.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ProviderFactory implements Factory<ManagedService> {
    public final Provider delegate;

    public ProviderFactory(Provider provider) {
        this.delegate = provider;
    }

    public static ProviderFactory create(Provider provider) {
        return new ProviderFactory(provider);
    }

    public static ManagedService provide(ServiceContext context) {
        ManagedService service = ServiceModule.provideService(context);
        return Preconditions.checkNotNullFromProvides(service);
    }

    @Override
    public ManagedService get() {
        // The raw Provider's result is cast to ServiceContext, so a provider yielding any other
        // type fails here with ClassCastException.
        return provide((ServiceContext) this.delegate.get());
    }
}
