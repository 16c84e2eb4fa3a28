/*
 * Cursor base whose next delegates to nextElement and whose remove throws
 * UnsupportedOperationException.
 */
package unnamed;

public abstract class UnmodifiableIterator implements ElementCursor {
    @Override // unnamed.ElementCursor
    public final Object next() {
        return nextElement();
    }

    @Override // unnamed.ElementCursor
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
