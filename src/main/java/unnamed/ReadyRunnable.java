package unnamed;

/** Tells a callback's owner, on its own looper, that the callback completed. */
public final class ReadyRunnable implements Runnable {
    public final HandlerCallback callback;

    public ReadyRunnable(HandlerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Only the owner is told; the callback itself is not called here.
        callback.owner.onReady();
    }
}
