package unnamed;

/**
 * Holds a listener that may be replaced or cleared while an event is delivered to it.
 */
public class ListenerHolder {

    /** Hears the event. */
    public interface Listener {
        void onEvent();
    }

    /**
     * clear() takes this lock and getLock hands the same object out, so a delivery that holds it
     * sees the listener either set or null throughout.
     */
    private final Object lock = new Object();
    private Listener listener;

    public ListenerHolder(Listener listener) {
        this.listener = listener;
    }

    public static Object getLock(ListenerHolder holder) {
        return holder.lock;
    }

    /**
     * Returns null once clear() has run. Read it under getLock's lock to agree with clear().
     */
    public static Listener getListener(ListenerHolder holder) {
        return holder.listener;
    }

    public void clear() {
        synchronized (lock) {
            listener = null;
        }
    }
}
