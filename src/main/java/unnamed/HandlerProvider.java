package unnamed;

import android.os.Handler;

/**
 * Owns the handler that state changes are sent to (message 1, the Boolean state as its object).
 */
public class HandlerProvider {

    private final Handler handler;

    public HandlerProvider(Handler handler) {
        this.handler = handler;
    }

    /**
     * A static accessor; the provider must not be null.
     */
    public static Handler getHandler(HandlerProvider provider) {
        return provider.handler;
    }
}
