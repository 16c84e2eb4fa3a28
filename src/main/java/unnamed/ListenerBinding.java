/*
 * Joins a callback listener to an event bus. The constructor builds a Subscriber around this
 * binding and registers it, so the binding receives events once it is constructed.
 */
package unnamed;

public final class ListenerBinding {
    public final Callbacks.Listener listener;
    public final EventBus eventBus;
    public final Subscriber subscriber;

    public ListenerBinding(EventBus eventBus, Callbacks.Listener listener) {
        this.listener = listener;
        this.eventBus = eventBus;
        this.subscriber = new Subscriber(this);
        eventBus.register(this.subscriber);
    }

    public final Callbacks.Listener getListener() {
        return this.listener;
    }
}
