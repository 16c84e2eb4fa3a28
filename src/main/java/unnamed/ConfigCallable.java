/*
 * Wraps a ConfigHolder; each call reads the holder's current value and returns it inside a new
 * PayloadResult.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class ConfigCallable implements Callable<Object> {
    public final ConfigHolder config;

    public ConfigCallable(ConfigHolder config) {
        this.config = config;
    }

    @Override
    public final Object call() {
        return new PayloadResult(this.config.get());
    }
}
