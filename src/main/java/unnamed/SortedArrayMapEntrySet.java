/*
 * Presents a SortedArrayMap's entries as a Set: iteration walks the array slots first and the
 * overflow entries after, while size, add and clear go straight to the map.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The entries of a SortedArrayMap: the array's in order, then the overflow's.
 */
public class SortedArrayMapEntrySet extends AbstractSet<Map.Entry<Object, Object>> {

    private final SortedArrayMap map;

    public SortedArrayMapEntrySet(SortedArrayMap map, DefaultConstructorMarker marker) {
        this.map = map;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Iterator<Map.Entry<Object, Object>> iterator() {
        // The overflow iterator is taken once, when iteration begins, while the array count is
        // read again on every hasNext and next call.
        Iterator<Map.Entry<Object, Object>> overflow = ((Iterable<Map.Entry<Object, Object>>) map.getOverflowEntries()).iterator();
        return new Iterator<Map.Entry<Object, Object>>() {
            private int next;

            @Override
            public boolean hasNext() {
                return next < map.getEntryCount() || overflow.hasNext();
            }

            @Override
            public Map.Entry<Object, Object> next() {
                // With 3 array entries, for example, calls 1 to 3 return slots 0 to 2, and later
                // calls draw from the overflow iterator.
                if (next < map.getEntryCount()) {
                    return (Map.Entry<Object, Object>) map.getEntries()[next++];
                }
                if (!overflow.hasNext()) {
                    throw new NoSuchElementException();
                }
                return overflow.next();
            }
        };
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean add(Map.Entry<Object, Object> entry) {
        // Checked before put: an entry whose key is present with another value is not contained,
        // so put replaces that value and add returns true.
        boolean changed = !contains(entry);
        map.put(entry.getKey(), entry.getValue());
        return changed;
    }

    @Override
    public void clear() {
        map.clear();
    }
}
