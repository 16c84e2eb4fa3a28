package unnamed;

import java.util.Collections;

import tv.oblalix.OblaLixActivity;
import tv.oblalix.player.instagram.InstagramPlayerDescriptor;

/**
 * An Instagram feed: a JSON service whose URL's {token} is the descriptor's access token; its posts
 * are shown with the descriptor's tags and post count.
 */
public class InstagramPlayerSession extends JsonServicePlayer {

    public InstagramPlayerSession(InstagramPlayerDescriptor descriptor, Media media) {
        super(descriptor, media);
    }

    @Override
    public String getServiceUrl() {
        // The {token} in the service URL becomes the descriptor's access token. For example,
        // "...?access_token={token}" with token abc gives "...?access_token=abc".
        return new TemplateReplacer(Collections.singletonMap("token", ((InstagramPlayerDescriptor) getDescriptor()).getAccessToken()))
                .replace(super.getServiceUrl());
    }

    @Override
    public Player createController(Player.Listener listener, OblaLixActivity activity, ScreenRegion region, int index) {
        // Feeds play in a RegionTask.
        return new RegionTask(this, listener, activity, region, index);
    }
}
