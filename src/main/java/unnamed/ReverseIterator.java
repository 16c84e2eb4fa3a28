/*
 * A read-only iterator over a Reversible, driven by a countdown index that starts at the list's
 * size.
 */
package unnamed;

import java.util.Iterator;

public final class ReverseIterator implements Iterator<Object> {
    public int index;
    public final Reversible list;

    public ReverseIterator(Reversible list) {
        this.list = list;
        this.index = list.size();
    }

    @Override
    public Object next() {
        // Computes size minus index before the decrement, so for size 3 the calls return get(0),
        // get(1), then get(2).
        return list.get(list.size() - (this.index--));
    }

    @Override
    public boolean hasNext() {
        return this.index > 0;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
