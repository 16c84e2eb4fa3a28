package unnamed;

/**
 * Something a job still waits on before it completes.
 */
public interface PendingState {
}
