/*
 * Describes a video player by autoplay and looping flags over EmptyContent's modified and template
 * data. createSession passes this descriptor and the media to a new VideoPlayer.
 */
package tv.oblalix.player.video;

import unnamed.EmptyContent;
import unnamed.Media;
import unnamed.VideoPlayer;

public final class VideoPlayerDescriptor extends EmptyContent {
	public boolean autoPlay;
	public boolean looping;

	public VideoPlayerDescriptor(String modified, String templateData, boolean autoPlay, boolean looping) {
		super(modified, templateData);
		this.autoPlay = autoPlay;
		this.looping = looping;
	}

	public VideoPlayerDescriptor() {
		// Both strings start empty and both flags start false.
		this("", "", false, false);
	}

	@Override
	public VideoPlayer createSession(Media media) {
		return new VideoPlayer(this, media);
	}

	public final boolean isAutoPlay() {
		return autoPlay;
	}

	public final boolean isLooping() {
		return looping;
	}

	public final void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public final void setLooping(boolean looping) {
		this.looping = looping;
	}
}
