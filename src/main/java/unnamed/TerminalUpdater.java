/*
 * Fetches a new terminal JSON file for this device and installs it. checkForUpdate builds the
 * request URL from the device id and its modified value, then enqueues a SYNC download on the
 * "updater" queue with a callback. The callback parses the downloaded file; if parsing returns no
 * error it keeps the current file as a .backup copy, moves the download into its place, and tells
 * the playback context and the status notifier. Update errors are logged and reported, except the
 * already-synchronized case, which is only logged.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TerminalUpdater {

    public final PlaybackContext playbackContext;
    public final Logger logger;

    public TerminalUpdater(PlaybackContext playbackContext) {
        this.playbackContext = playbackContext;
        this.logger = LoggerFactory.getLogger(TerminalUpdater.class);
    }

    public final void checkForUpdate(final Context context) {

        final String url = buildUpdateUrl(context);
        final File parsedTerminalFile = new File(AppEnvironment.getTerminalJsonPath());

        UpdateCallback callback = (downloadedTerminalFile) -> {

            FileInputStream inputStream = null;

            try {
                inputStream = new FileInputStream(downloadedTerminalFile);
                UpdateException exception = null;
                try {
                    // UpdateParser.parse reports a problem by returning an UpdateException rather
                    // than throwing it, and null means the file is accepted.
                    exception = UpdateParser.parse(inputStream);
                } catch (Exception ex) {
                }
                if (exception != null) {
                    // IMPORTANT
                    // if any update error accure, file must be deleted
                    downloadedTerminalFile.delete();

                    // Throwing here sends the returned error into the UpdateException handler
                    // below, which separates the already-synchronized case from real failures.
                    throw exception;
                } else {
                    String terminalPath = parsedTerminalFile.getAbsolutePath();
                    File backup = new File(parsedTerminalFile.getAbsolutePath() + ".backup");
                    // An old backup is deleted first, so the current file can be renamed to the
                    // backup name.
                    if (backup.exists()) {
                        backup.delete();
                    }
                    if (parsedTerminalFile.exists()) {
                        parsedTerminalFile.renameTo(backup);
                    }

                    File newTerminalFile = new File(terminalPath);
                    downloadedTerminalFile.renameTo(newTerminalFile);
                    Log.info(logger, "TERMINAL UPDATED!");
                    // The playback context is told only after the new file is at the terminal
                    // path.
                    playbackContext.onTerminalUpdated();

                    StatusNotifier.getInstance().notifyPlaylistSync(context);
                }
            } catch (UpdateException upex) {
                // Already synchronized means there is nothing new, so it is logged as info and not
                // passed to ErrorReporter.
                if (upex.getErrorCode() == UpdateException.ErrorCode.ERROR_ALREADY_SYNCHRONIZED) {
                    Log.info(logger, "already synchronized!");
                } else {
                    ErrorReporter.getInstance().report(upex);
                    Log.error(logger, "update error! ", upex);
                }
            } catch (Exception ex) {
                Log.error(logger, "update error! ", ex);
                ErrorReporter.getInstance().report(ex);
            } finally {
                // The stream is closed on every path, whether the file was installed, rejected or
                // an exception occurred, and a failure to close is ignored.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException ex) {
                }
            }
        };

        // The task gets the terminal JSON path with overwrite on. The callback then installs the
        // file it is handed.
        DownloadTask downloadTask = new DownloadTask(DownloadTask.UpdateType.SYNC, url, parsedTerminalFile.getAbsolutePath());
        downloadTask.setOverwrite(true);
        downloadTask.setCallback(callback);
        DownloadManager.getInstance().enqueue(downloadTask, "updater");
    }

    public final String buildUpdateUrl(Context context) {
        final DeviceInfo deviceInfo = playbackContext.getDeviceInfo();

        Uri.Builder builder = new Uri.Builder();

        // The device id is added as one more path segment. For a sync URL with path "/sync" and
        // device id "abc", the path becomes "/sync/abc".
        String url = AppEnvironment.getTerminalSyncUrl(context) + File.separator + deviceInfo.getDeviceId();
        Uri uri = Uri.parse(url);
        // Only the scheme, authority and path are copied over, so any query or fragment in the
        // sync URL is dropped.
        builder.scheme(uri.getScheme());
        builder.encodedAuthority(uri.getEncodedAuthority());
        builder.path(uri.getPath());

        // appendQueryParameter encodes the modified value, which tells the server what the device
        // already has.
        builder.appendQueryParameter("modified", deviceInfo.getModified());

        // The logged string is the URL before the modified query is added.
        Log.info(logger, "Update URL: " + url);

        return builder.build().toString();
    }
}
