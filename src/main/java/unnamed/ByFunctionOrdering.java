package unnamed;

import com.google.common.base.Function;

/**
 * An ordering of values by what a function gives for them.
 */
public final class ByFunctionOrdering extends Ordering {

    private final Function function;
    private final Ordering ordering;

    public ByFunctionOrdering(Function function, Ordering ordering) {
        this.function = function;
        this.ordering = ordering;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compare(Object a, Object b) {
        // Applies the function to both values on every comparison, then orders by the inner
        // ordering.
        return ordering.compare(function.apply(a), function.apply(b));
    }
}
