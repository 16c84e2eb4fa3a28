package unnamed;

/**
 * An ordering turned around.
 */
public final class ReverseOrdering extends Ordering {

    private final Ordering forward;

    public ReverseOrdering(Ordering forward) {
        this.forward = forward;
    }

    @Override
    public int compare(Object a, Object b) {
        // Swapping the arguments flips the sign: if forward puts a before b, this ordering puts a
        // after b.
        return forward.compare(b, a);
    }

    @Override
    public Ordering reverse() {
        // Reversing twice returns the original ordering object instead of wrapping it again.
        return forward;
    }
}
