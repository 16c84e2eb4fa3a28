/*
 * Wraps boxed longs with a flag that decides whether add works. EMPTY is fixed, while mutableCopy
 * gives an independent list that accepts adds.
 */
package unnamed;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of longs that is read-only until copied with mutableCopy.
 */
public class LongList extends AbstractList<Long> {

    /**
     * Returned by emptyLongList to every caller, so it is never modifiable.
     */
    public static final LongList EMPTY = new LongList(new ArrayList<>(), false);

    private final List<Long> values;
    private final boolean modifiable;

    private LongList(List<Long> values, boolean modifiable) {
        this.values = values;
        this.modifiable = modifiable;
    }

    public boolean isModifiable() {
        return modifiable;
    }

    public LongList mutableCopy() {
        return new LongList(new ArrayList<>(values), true);
    }

    public long getLong(int index) {
        // Unboxes the element, so a null stored through add throws NullPointerException.
        return values.get(index);
    }

    @Override
    public Long get(int index) {
        return values.get(index);
    }

    @Override
    public int size() {
        return values.size();
    }

    /**
     * Only add is overridden, so set and remove throw from AbstractList even on a copy;
     * AbstractList's add(value) ends here.
     */
    @Override
    public void add(int index, Long value) {
        if (!modifiable) {
            throw new UnsupportedOperationException();
        }
        values.add(index, value);
    }
}
