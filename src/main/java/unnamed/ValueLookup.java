package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values defined for int keys; a key with no value defined stands for itself.
 */
public final class ValueLookup {

    private static final Map<Integer, Integer> VALUES = new ConcurrentHashMap<>();

    private ValueLookup() {
    }

    public static void define(int key, int value) {
        VALUES.put(key, value);
    }

    public static int resolve(int key) {
        return VALUES.getOrDefault(key, key);
    }
}
