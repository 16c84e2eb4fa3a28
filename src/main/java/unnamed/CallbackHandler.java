package unnamed;

import android.os.Looper;

/**
 * Owner of completion callbacks: the looper they are handed to, and what runs there once ready.
 */
public class CallbackHandler {
    /**
     * The main looper unless a subclass or caller replaces it.
     */
    public Looper handlerSource = Looper.getMainLooper();

    public void onReady() {
    }
}
