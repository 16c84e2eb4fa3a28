/*
 * Holds everything one download needs and runs it in download(). It first checks the availability
 * listener, then sends a GET with the set headers, cache mode and timeout, and streams the body
 * into path plus ".tmp" while taking an MD5 digest. The size and hash are checked only when they
 * are set. Any failure inside the request deletes the temp file, tells the listener and rethrows.
 * On success the temp file goes to the callback, or else it is renamed onto the path and passed to
 * the completion callback.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One file to download: a GET of the URL into a temporary file beside the path, which is then
 * handed to the callback, or, without one, moved to the path.
 */
public class DownloadTask {

    public static final Logger logger = LoggerFactory.getLogger(DownloadTask.class);

    public enum UpdateType { SYNC, PLAYLIST, MEDIA, TEMPLATE, SERVICE_CONTENT, RSS_IMAGE }

    /** Hears that a download was dropped or failed. */
    public interface Listener {
        void onCanceled();

        void onError(Exception e);
    }

    /** Tells whether what is downloaded is still wanted. */
    public interface MediaStateListener {
        boolean isAvailable();
    }

    private final UpdateType source;
    private final String url;
    private String path;
    private Map<String, String> headers = Collections.emptyMap();
    private boolean ignoreCache;
    private int timeout;
    private Listener listener;
    private UpdateCallback completionCallback;
    private boolean overwrite;
    private long delay;
    private UpdateCallback callback;
    private MediaStateListener availabilityCheck;
    private boolean required;
    private long downloadSize;
    private String hash;
    private String name;
    private String description;

    public DownloadTask(UpdateType source, String url, String path) {
        this.source = source;
        this.url = url;
        this.path = path;
    }

    public DownloadTask(UpdateType source, String url, String path, boolean overwrite) {
        this(source, url, path);
        this.overwrite = overwrite;
    }

    /** Downloads the file; an answer other than 200, or a size or MD5 hash that differs, throws. */
    public void download() throws Exception {
        // When the check says the file is no longer wanted, the task ends here: cancel() tells the
        // listener, and nothing is fetched or written.
        if (availabilityCheck != null && !availabilityCheck.isAvailable()) {
            Log.info(logger, "Download of %s dropped: no longer wanted", this);
            cancel();
            return;
        }
        // Writing beside the final path first means a failed or partial download never replaces
        // what is at the path.
        File temp = new File(path + ".tmp");
        temp.getParentFile().mkdirs();
        HttpURLConnection connection = HttpUtils.openConnection(new URL(url));
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        connection.setUseCaches(!ignoreCache);
        // A timeout of zero, the default, or a negative one leaves the connection's read timeout
        // as it is.
        if (timeout > 0) {
            connection.setReadTimeout(timeout);
        }
        try {
            // Any status but 200 throws inside the try, so the temp file is removed and the
            // listener is told, as with any other failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream. Each chunk goes both to the file and
                // to the digest, so the hash covers exactly the bytes written.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    md5.update(buffer, 0, n);
                }
            }
            // A size of zero or less, the default, skips this check; for example, 1000 bytes
            // received when 1024 are expected throws.
            if (downloadSize > 0 && temp.length() != downloadSize) {
                throw new IOException("Downloaded " + temp.length() + " bytes of " + downloadSize + ": " + url);
            }
            // The digest is read as a positive number and printed as 32 zero-padded hex digits,
            // then compared ignoring case. A null hash skips the check.
            if (hash != null && !hash.equalsIgnoreCase(String.format("%032x", new BigInteger(1, md5.digest())))) {
                throw new IOException("Hash mismatch: " + url);
            }
        } catch (Exception e) {
            // The listener hears of the failure before it is rethrown, and disconnect runs in
            // every case.
            temp.delete();
            if (listener != null) {
                listener.onError(e);
            }
            throw e;
        } finally {
            connection.disconnect();
        }
        // With a callback, the temp file is handed over as it is and is not moved. The completion
        // callback is called only after a successful rename.
        if (callback != null) {
            callback.onDownloaded(temp);
        } else if (!temp.renameTo(new File(path))) {
            throw new IOException("Cannot move " + temp + " to " + path);
        } else if (completionCallback != null) {
            completionCallback.onDownloaded(new File(path));
        }
    }

    /** Tells the listener that the download was dropped. */
    public void cancel() {
        if (listener != null) {
            listener.onCanceled();
        }
    }

    /** Two tasks for the same path are one download. */
    public String getKey() {
        // The key is the current path, so setDestinationDir changes it too.
        return path;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public UpdateType getSource() {
        return source;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    public void setAvailabilityCheck(MediaStateListener availabilityCheck) {
        this.availabilityCheck = availabilityCheck;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setHeaders(Map<String, String> headers) {
        // A null map becomes an empty one, so download() can always loop over the headers.
        this.headers = headers != null ? headers : Collections.<String, String>emptyMap();
    }

    public void setIgnoreCache(boolean ignoreCache) {
        this.ignoreCache = ignoreCache;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** Downloads into the folder, under the file's own name. */
    public void setDestinationDir(String dir) {
        // Only the last name part is kept: path "media/12/a.mp4" with dir "cache" becomes
        // "cache/a.mp4".
        this.path = new File(dir, new File(path).getName()).getPath();
    }

    /** Told of the file once it is at its path (for a task without a callback). */
    public void setCompletionCallback(UpdateCallback completionCallback) {
        this.completionCallback = completionCallback;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // For example, source MEDIA with name "intro" and required set gives "MEDIA intro ", then
        // the URL and " (required)". With no name set, the name part is left out.
        return source + " " + (name != null ? name + " " : "") + url + (required ? " (required)" : "");
    }
}
