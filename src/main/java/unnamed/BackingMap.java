/*
 * Wraps a HashMap whose writes, including removals through valuesIterator, all call
 * checkIsMutable. freeze makes every later write throw, while reads still work.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A map being built: mutable until frozen, with the operations its values view needs.
 */
public class BackingMap<K, V> {

    private final Map<K, V> map = new HashMap<>();
    private boolean frozen;

    public int size() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    public V put(K key, V value) {
        checkIsMutable();
        return map.put(key, value);
    }

    public void clear() {
        checkIsMutable();
        map.clear();
    }

    /** Removes one entry with the value; false when there is none. */
    public boolean removeValue(Object value) {
        checkIsMutable();
        // Goes through the wrapping iterator, so removal passes the mutability check a second
        // time.
        Iterator<V> values = valuesIterator();
        while (values.hasNext()) {
            V next = values.next();
            // Matches null values as well as values equal by equals; only the first match found is
            // removed.
            if (next == null ? value == null : next.equals(value)) {
                values.remove();
                return true;
            }
        }
        return false;
    }

    public Iterator<V> valuesIterator() {
        Iterator<V> values = map.values().iterator();
        return new Iterator<V>() {
            public boolean hasNext() {
                return values.hasNext();
            }

            public V next() {
                return values.next();
            }

            public void remove() {
                // Removal through the iterator is also blocked after freeze.
                checkIsMutable();
                values.remove();
            }
        };
    }

    /** After this, every change throws. */
    public void freeze() {
        // Nothing sets this back to false, so freezing can't be undone.
        frozen = true;
    }

    public void checkIsMutable() {
        if (frozen) {
            throw new UnsupportedOperationException();
        }
    }
}
