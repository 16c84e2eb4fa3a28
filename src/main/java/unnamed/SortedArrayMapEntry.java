/*
 * One key and value held in a SortedArrayMap's array, ordered by its Comparable key; its value
 * changes only after the owning map's checkMutable call returns.
 */
package unnamed;

import java.util.Map;

/**
 * An entry of a SortedArrayMap's array: its value is set through the map, which must be mutable.
 */
public class SortedArrayMapEntry implements Map.Entry<Object, Object>, Comparable<SortedArrayMapEntry> {

    private final SortedArrayMap map;
    private final Comparable key;
    private Object value;

    public SortedArrayMapEntry(SortedArrayMap map, Comparable key, Object value) {
        this.map = map;
        this.key = key;
        this.value = value;
    }

    public Comparable getComparableKey() {
        return key;
    }

    @Override
    public Object getKey() {
        return key;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Object setValue(Object value) {
        // Runs before the write, so if checkMutable throws, the entry keeps its old value.
        map.checkMutable();
        Object old = this.value;
        this.value = value;
        return old;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compareTo(SortedArrayMapEntry other) {
        // Orders entries by key alone through the key's own compareTo, called unchecked; a key of
        // an incomparable type throws ClassCastException.
        return key.compareTo(other.key);
    }

    @Override
    public boolean equals(Object other) {
        // Matches any Map.Entry with an equal key and value, including entries of other map kinds;
        // hashCode XORs the two hashes to agree with this.
        return other instanceof Map.Entry && java.util.Objects.equals(key, ((Map.Entry<?, ?>) other).getKey())
                && java.util.Objects.equals(value, ((Map.Entry<?, ?>) other).getValue());
    }

    @Override
    public int hashCode() {
        return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
