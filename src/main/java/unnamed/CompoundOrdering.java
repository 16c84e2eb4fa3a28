package unnamed;

import java.util.Comparator;

/**
 * An ordering that breaks the first ordering's ties with the second.
 */
public final class CompoundOrdering extends Ordering {

    private final Comparator first;
    private final Comparator second;

    public CompoundOrdering(Comparator first, Comparator second) {
        this.first = first;
        this.second = second;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compare(Object a, Object b) {
        int result = first.compare(a, b);
        // The second is asked only on a tie, such as two equal first keys.
        return result != 0 ? result : second.compare(a, b);
    }
}
