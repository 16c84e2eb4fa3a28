/*
 * Map of Comparable keys that keeps the smallest keys, up to 16, as entry objects in a sorted
 * array searched by binary search, and any larger key in an overflow TreeMap. Lookups try the
 * array first and then the overflow. A put into a full array pushes its largest entry to the
 * overflow, and a removal refills the array with the smallest overflow key. So every array key
 * stays below every overflow key, and the array is full whenever the overflow is not empty. After
 * makeImmutable, the mutators here throw through ensureMutable.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

// Keeps up to 16 entries in a sorted array; any further entries go to an overflow TreeMap.
public abstract class SortedArrayMap
        extends AbstractMap {
    /**
     * Sorted by key; only the first entriesSize slots are live, and the 16-slot array is created
     * on the first insert.
     */
    public Object[] entries;
    public int entriesSize;
    public boolean immutable;
    public volatile SortedArrayMapEntrySet lazyEntrySet;
    /**
     * Starts as the shared empty map and becomes a TreeMap on the first overflow; getOverflowMap
     * keeps the descending view in step.
     */
    public Map overflowEntries = Collections.emptyMap();
    public Map descendingOverflowEntries = Collections.emptyMap();

    public SortedArrayMap(byte[] marker) {
    }

    public void makeImmutable() {
        if (!this.immutable) {
            // Empty maps are swapped for the shared empty map, whose put also throws, so both
            // views reject changes.
            this.overflowEntries = this.overflowEntries.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(this.overflowEntries);
            this.descendingOverflowEntries = this.descendingOverflowEntries.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(this.descendingOverflowEntries);
            this.immutable = true;
        }
    }

    public final boolean isImmutable() {
        return this.immutable;
    }

    public final int getArraySize() {
        return this.entriesSize;
    }

    @Override
    public final void clear() {
        this.ensureMutable();
        if (this.entriesSize != 0) {
            this.entries = null;
            this.entriesSize = 0;
        }
        if (!this.overflowEntries.isEmpty()) {
            this.overflowEntries.clear();
        }
    }

    @Override
    public final boolean containsKey(Object object) {
        Comparable comparable = (Comparable)object;
        // A key that is not Comparable throws ClassCastException here, as in get and remove.
        return this.binarySearch(comparable) >= 0 || this.overflowEntries.containsKey(comparable);
    }

    public final Map.Entry getEntryAt(int index) {
        if (index >= this.entriesSize) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return (SortedArrayMapEntry)this.entries[index];
    }

    public final Iterable getOverflowEntries() {
        return this.overflowEntries.isEmpty() ? Collections.emptySet() : this.overflowEntries.entrySet();
    }

    @Override
    public final Set entrySet() {
        if (this.lazyEntrySet == null) {
            this.lazyEntrySet = new SortedArrayMapEntrySet(this, null);
        }
        return this.lazyEntrySet;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof SortedArrayMap)) {
            return super.equals(object);
        }
        SortedArrayMap sortedArrayMap = (SortedArrayMap)object;
        int size = this.size();
        if (size != sortedArrayMap.size()) {
            return false;
        }
        // Equal array sizes mean the overflow sizes match too, so entries can be compared slot by
        // slot in key order; otherwise entry sets are compared.
        int arraySize = this.entriesSize;
        if (arraySize != sortedArrayMap.entriesSize) {
            return this.entrySet().equals(sortedArrayMap.entrySet());
        }
        for (int i = 0; i < arraySize; ++i) {
            if (this.getEntryAt(i).equals(sortedArrayMap.getEntryAt(i))) continue;
            return false;
        }
        // Overflow is compared only when this side has any, which with equal sizes means both
        // sides do.
        if (arraySize != size) {
            return this.overflowEntries.equals(sortedArrayMap.overflowEntries);
        }
        return true;
    }

    public final Object putEntry(Comparable key, Object value) {
        this.ensureMutable();
        int index = this.binarySearch(key);
        // An existing array key keeps its slot; its value is replaced and the old value is
        // returned.
        if (index >= 0) {
            return ((SortedArrayMapEntry)this.entries[index]).setValue(value);
        }
        this.ensureMutable();
        if (this.entries == null) {
            this.entries = new Object[16];
        }
        int insertionPoint = -(index + 1);
        // Example: with keys 1..16 in the array, putting 20 gives index -17 and insertion point
        // 16, so 20 goes to the overflow and put returns its previous overflow value or null.
        if (insertionPoint >= 16) {
            return this.getOverflowMap().put(key, value);
        }
        // A full array sheds its largest entry first; putting 5 into keys 1..4 and 6..17 moves 17
        // to the overflow, and the array ends with 16 entries again.
        if (this.entriesSize == 16) {
            SortedArrayMapEntry lastEntry = (SortedArrayMapEntry)this.entries[15];
            this.entriesSize = 15;
            this.getOverflowMap().put(lastEntry.getComparableKey(), lastEntry.getValue());
        }
        // Shifts slots insertionPoint to 14 up by one; slot 15 is overwritten, which is why a full
        // array's last entry was moved out first.
        System.arraycopy(this.entries, insertionPoint, this.entries, insertionPoint + 1, 15 - insertionPoint);
        this.entries[insertionPoint] = new SortedArrayMapEntry(this, key, value);
        this.entriesSize++;
        return null;
    }

    public final Object removeByIndex(int index) {
        return this.removeAt(index);
    }

    @Override
    public final Object get(Object object) {
        Comparable comparable = (Comparable)object;
        int index = this.binarySearch(comparable);
        if (index >= 0) {
            return ((SortedArrayMapEntry)this.entries[index]).getValue();
        }
        return this.overflowEntries.get(comparable);
    }

    public final void checkMutable() {
        this.ensureMutable();
    }

    @Override
    public final int hashCode() {
        int arraySize = this.entriesSize;
        int hash = 0;
        for (int i = 0; i < arraySize; ++i) {
            // Summing entry hashes keeps the result independent of order, as Map.hashCode
            // requires.
            hash += this.entries[i].hashCode();
        }
        return this.overflowEntries.size() > 0 ? hash + this.overflowEntries.hashCode() : hash;
    }

    public final Object[] getEntries() {
        return this.entries;
    }

    public final int getEntryCount() {
        return this.entriesSize;
    }

    public final Map getOverflow() {
        return this.overflowEntries;
    }

    public final Object removeAt(int index) {
        this.ensureMutable();
        Object value = ((SortedArrayMapEntry)this.entries[index]).getValue();
        System.arraycopy(this.entries, index + 1, this.entries, index, this.entriesSize - index - 1);
        this.entriesSize--;
        if (!this.overflowEntries.isEmpty()) {
            // Move the smallest overflow entry into the freed array slot.
            Iterator iterator = this.getOverflowMap().entrySet().iterator();
            // The smallest overflow key is above every array key, so appending it at the end keeps
            // the array sorted.
            Map.Entry entry = (Map.Entry)iterator.next();
            this.entries[this.entriesSize] = new SortedArrayMapEntry(this, (Comparable)entry.getKey(), entry.getValue());
            this.entriesSize++;
            iterator.remove();
        }
        return value;
    }

    // Returns the array index of the key, or -(insertion point + 1) when it is absent.
    public final int binarySearch(Comparable key) {
        int arraySize = this.entriesSize;
        int high = arraySize - 1;
        int low = 0;
        if (high >= 0) {
            int compareTo = key.compareTo(((SortedArrayMapEntry)this.entries[high]).getComparableKey());
            // The last key is checked first, so any key above the array range, such as every
            // overflow key, returns -(size + 1) without a full search.
            if (compareTo > 0) {
                return -(arraySize + 1);
            }
            if (compareTo == 0) {
                return high;
            }
        }
        while (low <= high) {
            int middle = (low + high) / 2;
            int compareTo = key.compareTo(((SortedArrayMapEntry)this.entries[middle]).getComparableKey());
            if (compareTo < 0) {
                high = middle - 1;
                continue;
            }
            if (compareTo <= 0) {
                return middle;
            }
            low = middle + 1;
        }
        // Example: keys 10, 20, 30 and a search for 25 end with low 2, so -3 is returned and the
        // insertion point is 2.
        return -(low + 1);
    }

    public final void ensureMutable() {
        if (this.immutable) {
            throw new UnsupportedOperationException();
        }
    }

    public final SortedMap getOverflowMap() {
        this.ensureMutable();
        // Switches to a TreeMap only while the overflow is empty and not yet a TreeMap, so
        // existing overflow entries are kept.
        if (this.overflowEntries.isEmpty() && !(this.overflowEntries instanceof TreeMap)) {
            TreeMap treeMap = new TreeMap();
            this.overflowEntries = treeMap;
            this.descendingOverflowEntries = treeMap.descendingMap();
        }
        return (SortedMap)this.overflowEntries;
    }

    @Override
    public final Object put(Object key, Object value) {
        return this.putEntry((Comparable)key, value);
    }

    @Override
    public final Object remove(Object object) {
        this.ensureMutable();
        Comparable comparable = (Comparable)object;
        int index = this.binarySearch(comparable);
        if (index >= 0) {
            return this.removeAt(index);
        }
        if (this.overflowEntries.isEmpty()) {
            return null;
        }
        return this.overflowEntries.remove(comparable);
    }

    @Override
    public final int size() {
        return this.entriesSize + this.overflowEntries.size();
    }
}
