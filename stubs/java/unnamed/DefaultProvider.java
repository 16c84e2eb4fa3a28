package unnamed;

import com.google.common.base.Supplier;

/**
 * Stand-in for Phenotype, Google's flag service, which is not rebuilt here: the measurement flag
 * keeps its default, off.
 */
public final class DefaultProvider implements Supplier<Config> {
    @Override
    public Config get() {
        return () -> false;
    }
}
