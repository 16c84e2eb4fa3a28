/*
 * Wraps a Reversible as an Iterable whose every iterator() call returns a fresh ReverseIterator,
 * so it can be traversed more than once.
 */
package unnamed;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public abstract class ReverseIterables {
    public static final Iterable reversed(final Reversible list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        return new Iterable() {
            @Override
            public Iterator iterator() {
                return new ReverseIterator(list);
            }
        };
    }
}
