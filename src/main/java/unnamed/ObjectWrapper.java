package unnamed;

import java.util.AbstractList;
import java.util.ListIterator;

/**
 * An immutable list over a part (getStartIndex to getEndIndex) of an array.
 */
public abstract class ObjectWrapper extends AbstractList<Object> {

    /** A list of the one value. */
    public static ObjectWrapper wrap(Object value) {
        return new ImmutableArray(new Object[] {value}, 1);
    }

    /** Copies the elements into the array from the offset on; returns the offset after them. */
    public abstract int copyIntoArray(Object[] array, int offset);

    public abstract Object[] getElements();

    public abstract int getStartIndex();

    public abstract int getEndIndex();

    /** True when the list shows only part of its array. */
    public abstract boolean isPartial();

    @Override
    public ListIterator<Object> listIterator(int index) {
        // Reads each position through get, so iteration shows the same part of the array that get
        // does.
        return new IndexedListIterator(size(), index) {
            @Override
            public Object get(int position) {
                return ObjectWrapper.this.get(position);
            }
        };
    }
}
