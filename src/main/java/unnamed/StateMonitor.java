package unnamed;

/**
 * Something whose on/off state is watched.
 */
public interface StateMonitor {

    /** Hears the state change. */
    interface Listener {
        /**
         * Gets the new state only; the old one is not passed.
         */
        void onStateChanged(boolean state);
    }
}
