package unnamed;

/**
 * Takes a value and the handle to resume with.
 */
public interface ValueReceiver {
    /**
     * Gets the value together with the handle to resume through.
     */
    Object invoke(Object value, ResumeHandle continuation);
}
