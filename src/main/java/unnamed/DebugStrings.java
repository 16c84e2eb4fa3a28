package unnamed;

/**
 * Short descriptions of objects for toString and logs.
 */
public final class DebugStrings {

    private DebugStrings() {
    }

    public static String simpleClassName(Object object) {
        return object.getClass().getSimpleName();
    }

    public static String hexAddress(Object object) {
        // The identity hash in hex, unaffected by an overridden hashCode; distinct objects may
        // share it.
        return Integer.toHexString(System.identityHashCode(object));
    }
}
