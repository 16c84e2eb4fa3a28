package unnamed;

import androidx.lifecycle.LifecycleOwner;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

/**
 * Ties the activity's YouTube player views to its lifecycle, so that they pause and are released
 * with it.
 */
public class YouTubeManager {

    private final LifecycleOwner owner;

    public YouTubeManager(LifecycleOwner owner) {
        this.owner = owner;
    }

    public void addPlayerView(YouTubePlayerView view) {
        // As a lifecycle observer, the view pauses and is released with the owner.
        owner.getLifecycle().addObserver(view);
    }
}
