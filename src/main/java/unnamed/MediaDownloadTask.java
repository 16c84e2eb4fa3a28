/*
 * Sets up a required download of one media archive and, once it arrives, replaces the media's
 * folder with the archive's contents. The constructor takes the update type, URL and temporary
 * path from the media. The callback and the availability check both look the media up again by id
 * in ContentRegistry, so they see later registry changes.
 */
package unnamed;

import android.content.Context;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downloads a media archive and unpacks it into the media's folder once the download completes.
 */
public final class MediaDownloadTask extends DownloadTask {

    public MediaDownloadTask(Context context, MediaData media) {
        // Playlists and other media differ only in update type. The archive path is the media
        // directory plus media-<id>.zip, so id 42 gives media-42.zip.
        super(media.getType() == MediaType.PLAYLIST ? DownloadTask.UpdateType.PLAYLIST : DownloadTask.UpdateType.MEDIA, AppEnvironment.getMediaZipUrl(context, media.getId()),
                AppEnvironment.getMediaDirectory() + "media-" + media.getId() + ".zip");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(media, "media");

        this.setRequired(true);
        this.setDownloadSize(media.getDownloadSize());
        this.setHash(media.getHash());
        this.setCallback(new MediaDownloadTask.DownloadCallback(media, context));
        this.setAvailabilityCheck(new MediaAvailabilityCheck(media));
    }

    /**
     * Reports whether the media is still registered.
     */
    public final class MediaAvailabilityCheck implements DownloadTask.MediaStateListener {

        public final MediaData media;

        public MediaAvailabilityCheck(MediaData media) {
            Intrinsics.checkNotNullParameter(media, "media");
            this.media = media;
        }

        @Override
        public boolean isAvailable() {
            // Media removed from the registry after the task was created counts as unavailable.
            return ContentRegistry.INSTANCE.getMedia(media.getId()) != null;
        }
    }

    /**
     * Unzips the downloaded archive into the media's folder and deletes the temporary file.
     */
    public final class DownloadCallback implements UpdateCallback {

        public final Logger logger;
        public final MediaData media;
        public final Context context;

        public DownloadCallback(MediaData media, Context context) {
            super();
            Intrinsics.checkNotNullParameter(media, "media");
            Intrinsics.checkNotNullParameter(context, "context");
            this.media = media;
            this.context = context;
            this.logger = LoggerFactory.getLogger(MediaDownloadTask.DownloadCallback.class);
        }

        @Override
        public void onDownloaded(File tempFile) {
            Intrinsics.checkNotNullParameter(tempFile, "tempFile");
            final RomInstaller installer = new RomInstaller();
            try {
                // Uses the registry's current entry rather than the captured media; if the entry
                // is gone, nothing is extracted.
                Media mediaItem = ContentRegistry.INSTANCE.getMedia(media.getId());
                if (mediaItem != null) {
                    // The existing folder is cleared before extraction, so files absent from the
                    // new archive do not remain.
                    FileCleaner.clean(new File(mediaItem.getPath()));
                    installer.extract(tempFile.getAbsolutePath(), mediaItem.getPath());
                    Log.debug(logger, "Download finished for \"%s\" and media unzip successfully: %s", getUrl(), getPath());
                    mediaItem.markDownloaded();
                    // Only active media trigger a download notification.
                    if (mediaItem.isActive()) {
                        StatusNotifier.getInstance().addDownloadLogged(context, mediaItem, true, true);
                    }
                }
            } catch (Exception ex) {
                // Any failure while cleaning, extracting or marking is reported and logged, not
                // rethrown.
                ErrorReporter.getInstance().report(ex);
                Log.error(logger, "Error processing downloaded media: %s", tempFile, ex);
            }

            // Runs after success, failure and missing media alike, and the result of delete is not
            // checked.
            tempFile.delete();
        }
    }
}
