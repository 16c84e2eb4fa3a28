/*
 * Copies a repeated field's values into a collection and refuses null elements.
 */
package unnamed;

import java.util.Collection;

/**
 * Helpers of the messages' repeated fields.
 */
public abstract class AbstractMessageLite {

    @SuppressWarnings("unchecked")
    public static void addAll(Iterable values, Collection target) {
        for (Object value : values) {
            if (value == null) {
                // The index given is target's size, where the null element would have gone.
                throw new NullPointerException("Element at index " + target.size() + " is null.");
            }
            target.add(value);
        }
    }
}
