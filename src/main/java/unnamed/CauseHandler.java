package unnamed;

/**
 * Handles the cause a job was cancelled with (null when it completed normally).
 */
public interface CauseHandler {
    /**
     * Receives null on normal completion, so implementations must accept null.
     */
    void handle(Throwable cause);
}
