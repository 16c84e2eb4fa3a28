/*
 * Social network descriptor that adds an access token to the tags and limit kept by its parent.
 * createSession hands this descriptor and the media to a FacebookPlayerSession.
 */
package tv.oblalix.player.facebook;

import java.util.Collections;
import java.util.List;

import tv.oblalix.player.socialnetwork.SocialNetworkPlayerDescriptor;

import unnamed.FacebookPlayerSession;
import unnamed.Media;

public final class FacebookPlayerDescriptor extends SocialNetworkPlayerDescriptor {

    public String accessToken;

    public FacebookPlayerDescriptor() {
        // The default has no tags and a limit of 0. The empty list is immutable, so it must be
        // replaced through the parent rather than added to.
        this("", "", Collections.emptyList(), 0, "");
    }

    public FacebookPlayerDescriptor(String modified, String templateData, List<String> tags, int limit, String token) {
        super(modified, templateData, tags, limit);
        // The token is stored as given, with no null or empty check.
        this.accessToken = token;
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public FacebookPlayerSession createSession(Media media) {
        return new FacebookPlayerSession(this, media);
    }
}
