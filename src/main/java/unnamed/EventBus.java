/*
 * Keeps an ordered list of subscribers and calls each one's onEvent in turn for every posted
 * event, on the posting thread.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each posted event to every registered subscriber.
 */
public class EventBus {

    /**
     * Copy-on-write lets a subscriber register or unregister during post(). The loop in progress
     * keeps its snapshot, and a subscriber added twice is called twice.
     */
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

    public void register(Subscriber subscriber) {
        subscribers.add(subscriber);
    }

    public void unregister(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        for (Subscriber subscriber : subscribers) {
            subscriber.onEvent(event);
        }
    }
}
