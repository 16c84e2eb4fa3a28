/*
 * Lazily provides one shared Config. INSTANCE wraps a memoized DefaultProvider, so the first get()
 * builds the config and every later call reuses it.
 */
package unnamed;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

public final class ConfigHolder implements Supplier<Config> {

	public static final ConfigHolder INSTANCE = new ConfigHolder();

	public final Supplier<Config> provider = Suppliers.memoize(new DefaultProvider());

    public static boolean isEnabled() {
      return INSTANCE.get().isEnabled();
    }

	@Override
	public final Config get(){
      return provider.get();
    }
}
