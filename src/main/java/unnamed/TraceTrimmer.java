package unnamed;

/**
 * Shortens a stack trace to what a crash report keeps.
 */
public interface TraceTrimmer {
    /**
     * Returns the part of the given trace that a crash report keeps.
     */
    StackTraceElement[] trim(StackTraceElement[] elements);
}
