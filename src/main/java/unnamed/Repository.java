package unnamed;

/** Where a DownloadService keeps what it fetched. */
public interface Repository {
}
