/*
 * Describes a web page player by a URL, an auto-reload flag and a refresh interval. createSession
 * builds a WebPagePlayer from this descriptor and the media.
 */
package tv.oblalix.player.website;

import unnamed.EmptyContent;
import unnamed.Media;
import unnamed.WebPagePlayer;

public final class WebPagePlayerDescriptor extends EmptyContent {

	public boolean autoReload;
	public int refreshInterval;
	public String url;

	public WebPagePlayerDescriptor(String url, boolean autoReload, int refreshInterval) {
		// Unlike the video descriptors, this constructor takes no modified or template data.
		super();
		this.url = url;
		this.autoReload = autoReload;
		this.refreshInterval = refreshInterval;
	}

	public WebPagePlayerDescriptor() {
		// The refresh interval defaults to 60 even though auto-reload starts false, and the URL
		// starts empty.
		this("", false, 60);
	}

	@Override
	public WebPagePlayer createSession(Media media) {
		return new WebPagePlayer(this, media);
	}

	public final boolean isAutoReload() {
		return autoReload;
	}

	public final int getRefreshInterval() {
		return refreshInterval;
	}

	public final String getUrl() {
		return url;
	}

	public final void setAutoReload(boolean autoReload) {
		this.autoReload = autoReload;
	}

	public final void setRefreshInterval(int refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public final void setUrl(String url) {
		this.url = url;
	}
}
