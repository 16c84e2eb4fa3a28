package unnamed;

/**
 * The task that runs one DownloadTask on a TaskScheduler queue.
 */
public class DownloadJob extends NamedTask {

    private final DownloadTask downloadTask;

    public DownloadJob(String name, DownloadTask downloadTask) {
        super(name);
        this.downloadTask = downloadTask;
    }

    public DownloadTask getDownloadTask() {
        return downloadTask;
    }

    @Override
    public void doWork() throws Exception {
        // Any exception from the download propagates out of doWork.
        downloadTask.download();
    }
}
