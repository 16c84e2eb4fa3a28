/*
 * Base for read-only list iterators: subclasses supply moving and reading, while remove, set and
 * add are final and always throw.
 */
package unnamed;

import java.util.ListIterator;

/**
 * A list iterator that cannot change its list.
 */
public abstract class ListIteratorBase implements ListIterator<Object> {

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void set(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void add(Object element) {
        throw new UnsupportedOperationException();
    }
}
