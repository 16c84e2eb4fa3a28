package unnamed;

import java.util.Collections;

import tv.oblalix.OblaLixActivity;
import tv.oblalix.player.facebook.FacebookPlayerDescriptor;

/**
 * A Facebook feed: a JSON service whose URL's {token} is the descriptor's access token; its posts
 * are shown with the descriptor's tags and post count.
 */
public class FacebookPlayerSession extends JsonServicePlayer {

    public FacebookPlayerSession(FacebookPlayerDescriptor descriptor, Media media) {
        super(descriptor, media);
    }

    @Override
    public String getServiceUrl() {
        // The {token} in the service URL becomes the descriptor's access token. For example,
        // "...?access_token={token}" with token abc gives "...?access_token=abc".
        return new TemplateReplacer(Collections.singletonMap("token", ((FacebookPlayerDescriptor) getDescriptor()).getAccessToken()))
                .replace(super.getServiceUrl());
    }

    @Override
    public Player createController(Player.Listener listener, OblaLixActivity activity, ScreenRegion region, int index) {
        // Feeds play in a RegionTask.
        return new RegionTask(this, listener, activity, region, index);
    }
}
