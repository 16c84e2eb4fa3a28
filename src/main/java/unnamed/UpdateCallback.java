package unnamed;

import java.io.File;

/**
 * Takes over a file that a DownloadTask has downloaded.
 */
public interface UpdateCallback {
    /**
     * Receives the downloaded file, which the callback then owns.
     */
    void onDownloaded(File file);
}
