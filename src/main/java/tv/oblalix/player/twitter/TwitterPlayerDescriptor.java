/*
 * Describes a Twitter player as the social-network settings plus a user name and an enabled flag.
 * createSession hands this descriptor itself, together with the media, to a new TwitterPlayer, so
 * later setter calls on the descriptor are seen through that reference.
 */
package tv.oblalix.player.twitter;

import java.util.Collections;
import java.util.List;

import tv.oblalix.player.socialnetwork.SocialNetworkPlayerDescriptor;

import unnamed.Media;
import unnamed.TwitterPlayer;

public final class TwitterPlayerDescriptor extends SocialNetworkPlayerDescriptor {

	public boolean enabled;
	public String user;

	public TwitterPlayerDescriptor(String modified, String templateData, List<String> tags, int interval, String user,
			boolean enabled) {
		super(modified, templateData, tags, interval);
		this.user = user;
		this.enabled = enabled;
	}

	public TwitterPlayerDescriptor() {
		// Defaults are empty modified and template strings, no tags, interval 0, an empty user and
		// enabled false.
		this("", "", Collections.emptyList(), 0, "", false);
	}
	
	@Override
	public TwitterPlayer createSession(Media media) {
		return new TwitterPlayer(this, media);
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final String getUser() {
		return user;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final void setUser(String user) {
		this.user = user;
	}
}
