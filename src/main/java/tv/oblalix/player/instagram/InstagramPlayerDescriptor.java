/*
 * Social network descriptor that adds an access token to the tags and limit kept by its parent.
 * createSession passes this descriptor and the media to an InstagramPlayerSession.
 */
package tv.oblalix.player.instagram;

import java.util.Collections;
import java.util.List;

import tv.oblalix.player.socialnetwork.SocialNetworkPlayerDescriptor;

import unnamed.InstagramPlayerSession;
import unnamed.Media;

public final class InstagramPlayerDescriptor extends SocialNetworkPlayerDescriptor {

    public String accessToken;

    public InstagramPlayerDescriptor() {
        // The default has no tags, a limit of 0 and an empty token. Collections.emptyList() is
        // immutable, so adding tags means replacing the list.
        this("", "", Collections.emptyList(), 0, "");
    }

    public InstagramPlayerDescriptor(String modified, String templateData, List<String> tags, int limit, String accessToken) {
        super(modified, templateData, tags, limit);
        // Stored as given, with no check for null or an empty value.
        this.accessToken = accessToken;
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public InstagramPlayerSession createSession(Media media) {
        return new InstagramPlayerSession(this, media);
    }
}
