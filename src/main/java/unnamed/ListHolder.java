package unnamed;

/**
 * A job state that holds its handlers' list and says whether the job is active.
 */
public interface ListHolder {
    NodeList getList();

    /**
     * Tells whether the job holding this list is still active.
     */
    boolean isActive();
}
