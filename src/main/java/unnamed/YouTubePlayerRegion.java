/*
 * Player session that starts hidden and builds a YouTubeTask as its controller, passing itself
 * with the listener, activity, region and index.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import tv.oblalix.OblaLixActivity;
import tv.oblalix.player.youtube.YouTubePlayerDescriptor;

public final class YouTubePlayerRegion extends AbstractPlayerSession {
    public YouTubePlayerRegion(YouTubePlayerDescriptor descriptor, Media media) {
        super(descriptor, media);
        this.setHidden(true);
    }

    @Override
    public YouTubeTask createController(Player.Listener listener, OblaLixActivity activity, ScreenRegion region, int index) {
        // A null listener, activity or region throws before any task is built.
        Intrinsics.checkNotNullParameter(listener, "listener");
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(region, "region");
        return new YouTubeTask(this, listener, activity, region, index);
    }
}
