package unnamed;

/**
 * Values for int keys; no key has a value of its own defined, so each stands for itself.
 */
public final class ValueLookup {

    private ValueLookup() {
    }

    public static int resolve(int key) {
        // Every key stands for itself, e.g. resolve(7) returns 7.
        return key;
    }
}
