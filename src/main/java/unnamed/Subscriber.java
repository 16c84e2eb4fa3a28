package unnamed;

/**
 * A binding's subscription to a bus: forwards the bus's events to the binding's listener.
 */
public class Subscriber {

    private final ListenerBinding binding;

    public Subscriber(ListenerBinding binding) {
        this.binding = binding;
    }

    public void onEvent(Object event) {
        // The listener is fetched per event, so a changed listener gets later events.
        binding.getListener().onEvent(event);
    }
}
