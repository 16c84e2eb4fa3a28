/*
 * Describes a video stream player by a URL and a muted flag over EmptyContent's modified and
 * template data. createSession builds a VideoStreamPlayer from this descriptor and the media.
 */
package tv.oblalix.player.videostream;

import unnamed.EmptyContent;
import unnamed.Media;
import unnamed.VideoStreamPlayer;

public final class VideoStreamPlayerDescriptor extends EmptyContent {

    public String url;
    public boolean muted;

    public VideoStreamPlayerDescriptor(String modified, String templateData, String url, boolean muted) {
        super(modified, templateData);
        this.url = url;
        this.muted = muted;
    }

    public VideoStreamPlayerDescriptor() {
        // Defaults are empty modified, template and URL strings, with muted false.
        this("", "", "", false);
    }

    @Override
    public VideoStreamPlayer createSession(Media media) {
        return new VideoStreamPlayer(this, media);
    }

    public final boolean isMuted() {
        return muted;
    }

    public final String getUrl() {
        return url;
    }

    public final void setMuted(boolean muted) {
        this.muted = muted;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
