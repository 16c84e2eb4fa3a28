/*
 * A values view of a BackingMap: size, membership, emptiness and iteration read the map, removal
 * writes through to it, and adding is refused.
 */
package unnamed;

import kotlin.collections.AbstractMutableCollection;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.Iterator;

public final class UnmodifiableValuesCollection extends AbstractMutableCollection implements Collection {
    public final BackingMap backing;

    @Override
    public boolean add(Object element) {
        // Both add forms throw whatever the map's state; addAll still null-checks its argument
        // first.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection collection) {
        Intrinsics.checkNotNullParameter(collection, "elements");
        throw new UnsupportedOperationException();
    }

    public UnmodifiableValuesCollection(BackingMap backing) {
        Intrinsics.checkNotNullParameter(backing, "backing");
        this.backing = backing;
    }

    @Override
    public int getSize() {
        return this.backing.size();
    }

    @Override
    public void clear() {
        this.backing.clear();
    }

    @Override
    public boolean contains(Object element) {
        // Membership is a search over the map's values, not a key lookup.
        return this.backing.containsValue(element);
    }

    @Override
    public boolean isEmpty() {
        return this.backing.isEmpty();
    }

    @Override
    public Iterator iterator() {
        return this.backing.valuesIterator();
    }

    @Override
    public boolean remove(Object element) {
        // Removes an entry holding this value from the backing map.
        return this.backing.removeValue(element);
    }

    @Override
    public boolean removeAll(Collection collection) {
        Intrinsics.checkNotNullParameter(collection, "elements");
        // The backing map's mutability check runs before any element is examined, and the
        // inherited code then removes elements through this view's iterator.
        this.backing.checkIsMutable();
        return super.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection collection) {
        Intrinsics.checkNotNullParameter(collection, "elements");
        // Uses the same order as removeAll: the mutability check first, then the inherited pass
        // through the iterator.
        this.backing.checkIsMutable();
        return super.retainAll(collection);
    }
}
