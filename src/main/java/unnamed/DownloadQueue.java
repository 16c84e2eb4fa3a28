package unnamed;

/**
 * Downloads images (queue "images") and keeps the largest size they are to be stored in.
 */
public final class DownloadQueue {

    private static final DownloadQueue INSTANCE = new DownloadQueue();

    /**
     * Unbounded until the first enqueue.
     */
    private int maxWidth = Integer.MAX_VALUE;
    private int maxHeight = Integer.MAX_VALUE;

    public static DownloadQueue getInstance() {
        return INSTANCE;
    }

    public void enqueue(DownloadTask task, int maxWidth, int maxHeight) {
        // Each call overwrites the limits; they are not kept per task.
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        DownloadManager.getInstance().enqueue(task, "images");
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }
}
