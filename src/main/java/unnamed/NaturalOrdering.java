/*
 * Orders values by their own compareTo. INSTANCE is the single shared comparator.
 */
package unnamed;

/**
 * The natural order of Comparable values.
 */
public final class NaturalOrdering extends Ordering {

    public static final NaturalOrdering INSTANCE = new NaturalOrdering();

    @SuppressWarnings("unchecked")
    @Override
    public int compare(Object a, Object b) {
        // Throws ClassCastException when a is not Comparable, and NullPointerException when a is
        // null.
        return ((Comparable<Object>) a).compareTo(b);
    }
}
