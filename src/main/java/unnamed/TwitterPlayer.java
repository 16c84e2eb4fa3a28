package unnamed;

import java.util.Collections;

import tv.oblalix.OblaLixActivity;
import tv.oblalix.player.twitter.TwitterPlayerDescriptor;

/**
 * A Twitter feed: a JSON service whose URL's {user} is the descriptor's user, fetched while the
 * descriptor is enabled; its posts are shown with the descriptor's tags and post count.
 */
public class TwitterPlayer extends JsonServicePlayer {

    public TwitterPlayer(TwitterPlayerDescriptor descriptor, Media media) {
        super(descriptor, media);
    }

    @Override
    public String getServiceUrl() {
        // The descriptor's user fills {user} in the base class's URL, e.g. user news turns
        // .../{user}/posts into .../news/posts.
        return new TemplateReplacer(Collections.singletonMap("user", ((TwitterPlayerDescriptor) getDescriptor()).getUser()))
                .replace(super.getServiceUrl());
    }

    @Override
    public boolean isFetchEnabled() {
        // While the descriptor is disabled, the feed is not fetched.
        return ((TwitterPlayerDescriptor) getDescriptor()).isEnabled();
    }

    @Override
    public Player createController(Player.Listener listener, OblaLixActivity activity, ScreenRegion region, int index) {
        return new RegionTask(this, listener, activity, region, index);
    }
}
