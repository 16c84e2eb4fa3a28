/*
 * Keeps values in a HashMap under Key objects.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Values by key.
 */
public class PropertyMap {

    /** A key of the map. */
    public static final class Key {
        /**
         * Key does not override equals or hashCode, so lookups go by identity: two Keys with the
         * same name are different keys.
         */
        public final String name;

        public Key(String name) {
            this.name = name;
        }
    }

    private final Map<Key, Object> values = new HashMap<>();

    public Object get(Key key) {
        return values.get(key);
    }

    public void put(Key key, Object value) {
        values.put(key, value);
    }
}
