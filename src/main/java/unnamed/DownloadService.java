package unnamed;

/**
 * What DependencyFactory builds: a download service over its repository and downloader.
 */
public final class DownloadService {
    public final Repository repository;
    public final Downloader downloader;

    /**
     * Both parts are stored as given, and nothing here checks them for null.
     */
    public DownloadService(Repository repository, Downloader downloader) {
        this.repository = repository;
        this.downloader = downloader;
    }
}
