package unnamed;

import androidx.webkit.WebViewAssetLoader;

import java.io.File;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tv.oblalix.OblaLixActivity;

/**
 * Base for a session that serves one fixed media item; every media id maps to that same item.
 */
public abstract class AbstractPlayerSession implements MediaProvider {

    public final Media media;
    public final EmptyContent descriptor;
    public final Logger logger;
    public final DownloadTask.MediaStateListener stateListener;

    public boolean hidden;

    public AbstractPlayerSession(EmptyContent descriptor, Media media) {
        this.descriptor = descriptor;
        this.media = media;
        this.logger = LoggerFactory.getLogger(this.getClass());
        // Listener defers to this session's isReady, so download state is read live rather than
        // captured once.
        this.stateListener = new DownloadTask.MediaStateListener() {
            @Override
            public boolean isAvailable() {
                return AbstractPlayerSession.this.isReady();
            }
        };
    }

    @Override
    public boolean isAvailable(int mediaId) {
        return true;
    }

    public abstract Player createController(Player.Listener listener, OblaLixActivity activity, ScreenRegion region, int index);

    @Override
    public Media getMedia(int mediaId) {
        return this.media;
    }

    public void refresh() {
    }

    public final OblaLixActivity getActivity() {
        return this.media.getActivity();
    }

    public final EmptyContent getDescriptor() {
        return this.descriptor;
    }

    public final DownloadTask.MediaStateListener getStateListener() {
        return this.stateListener;
    }

    public final long getDuration() {
        return this.media.getDuration();
    }

    public final Logger getLogger() {
        return this.logger;
    }

    public final Media getMedia() {
        return this.media;
    }

    /**
     * Returns null when the media has no template id; callers of getTemplateMetadata get null in
     * that case too.
     */
    public final Template getTemplate() {
        Integer id = this.media.getTemplateId();
        if (id != null) {
            return ContentRegistry.INSTANCE.getTemplate(id);
        } else {
            return null;
        }
    }

    public final String getDescriptorId() {
        return this.descriptor.getId();
    }

    public final JSONObject getTemplateMetadata() {
        Template template = getTemplate();
        if (template != null) {
            return template.getMetadata();
        }
        return null;
    }

    // Ready when the media's files are downloaded
    public boolean isReady() {
        return this.media.isReady();
    }

    /** The host a template page is served from, through the WebView's asset loader. */
    public String getDomain() {
        return WebViewAssetLoader.DEFAULT_DOMAIN;
    }

    /** Where the template's own files are served: /template/ on the domain. */
    public String getTemplatePath() {
        return "template";
    }

    /** Where all media folders are served: /resources/ on the domain. */
    public String getResourcesPath() {
        return "resources";
    }

    /** Where this media's files are served: /media/ on the domain. */
    public String getMediaPath() {
        return "media";
    }

    public String getBaseUrl() {
        return "https://" + getDomain() + "/" + getTemplatePath();
    }

    /** The URL of the media's files that the template's file fields name. */
    public String getFieldsUrl() {
        return "https://" + getDomain() + "/" + getMediaPath();
    }

    public long getDurationMillis() {
        return this.media.getDuration();
    }

    /** The values of the template's fields: {"key": {"type": .., "value": ..}}, from the descriptor. */
    public String getTemplateFields() {
        return this.descriptor.templateData != null ? this.descriptor.templateData : "";
    }

    /** The folder the playback reads the media's files from. */
    public String getBasePath() {
        return new File(this.media.getPath()).getPath();
    }

    /** Logs how the session's own downloads end. */
    public DownloadTask.Listener getDownloadListener() {
        return new DownloadTask.Listener() {
            @Override
            public void onCanceled() {
                Log.debug(logger, "Download canceled");
            }

            @Override
            public void onError(Exception e) {
                Log.exception(logger, "Download failed", e);
            }
        };
    }

    /** Finds the media's files; a session that needs some throws when there are none. */
    public void loadFiles() {
    }

    public boolean hasFiles() {
        return true;
    }

    public boolean canPlay() {
        return true;
    }

    /**
     * A hidden session counts as active only while its activity is visible; a visible one depends
     * on canPlay alone.
     */
    public boolean isActive() {
        // Any exception from the visibility check or canPlay reports the session as inactive
        // instead of propagating.
        try {
            return (this.hidden ? ActivityUtils.isVisible(this.media.getActivity()) : true) && canPlay();
        } catch (Exception ignore) {
            return false;
        }
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Logs, then runs the subclass refresh hook, which does nothing by default.
     */
    public final void updatePlayer() {
        Log.info(this.logger, "Updating player content");
        refresh();
    }
}
