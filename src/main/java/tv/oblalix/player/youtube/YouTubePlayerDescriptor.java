/*
 * Describes a YouTube player by a URL and an autoplay flag. createSession returns a
 * YouTubePlayerRegion built from this descriptor and the media.
 */
package tv.oblalix.player.youtube;

import unnamed.EmptyContent;
import unnamed.Media;
import unnamed.YouTubePlayerRegion;

public final class YouTubePlayerDescriptor extends EmptyContent {

	public boolean autoPlay;
	public String url;

	public YouTubePlayerDescriptor(boolean autoPlay, String url) {
		super();
		this.autoPlay = autoPlay;
		this.url = url;
	}

	public YouTubePlayerDescriptor() {
		// Autoplay starts false and the URL empty.
		this(false, "");
	}

	@Override
	public YouTubePlayerRegion createSession(Media media) {
		return new YouTubePlayerRegion(this, media);
	}

	public final String getUrl() {
		return url;
	}

	public final void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public final void setUrl(String url) {
		this.url = url;
	}
}
