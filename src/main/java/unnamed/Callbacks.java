package unnamed;

/**
 * The callbacks of the event bus.
 */
public final class Callbacks {

    /**
     * Only holds the nested interface; never instantiated.
     */
    private Callbacks() {
    }

    /** Hears the events of a bus. */
    public interface Listener {
        void onEvent(Object event);
    }
}
