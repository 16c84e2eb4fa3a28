/*
 * Dagger factory for ContextService: get pulls a Context from the provider and builds a new
 * ContextService on every call, and newInstance does the same for a Context it is given.
 */
package unnamed;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextFactory implements Factory {
  public final Provider<Context> contextProvider;

  public ContextFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ContextService get() {
    return newInstance(contextProvider.get());
  }

  public static ContextFactory create(Provider<Context> contextProvider) {
    return new ContextFactory(contextProvider);
  }

  public static ContextService newInstance(Context context) {
    return new ContextService(context);
  }
}
