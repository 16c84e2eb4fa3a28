package unnamed;

/** What fetches for a DownloadService. */
public interface Downloader {
}
