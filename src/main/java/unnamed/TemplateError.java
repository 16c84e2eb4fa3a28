package unnamed;

/**
 * An error that a template page reports through the bridge.
 */
public class TemplateError extends Exception {
    /**
     * A checked exception: callers must catch or declare it.
     */
    public TemplateError(String message) {
        super(message);
    }
}
