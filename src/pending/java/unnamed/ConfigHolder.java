package unnamed;

public final class ConfigHolder implements Provider2 {

	/**
	 * Holds a single shared instance, and the static isEnabled reads the config through it.
	 */
	public static final ConfigHolder INSTANCE = new ConfigHolder();

	/**
	 * Memoized, so later calls reuse what DefaultProvider produced.
	 */
	public final Provider2 provider = Providers.memoize(new DefaultProvider());

    public static boolean isEnabled() {
      return INSTANCE.get().isEnabled();
    }

	@Override
	public final Config get(){
      return (Config)provider.get();
    }
}
