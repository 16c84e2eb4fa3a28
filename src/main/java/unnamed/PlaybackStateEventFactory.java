/*
 * Creates a new android.media.metrics PlaybackStateEvent builder on each call.
 */
package unnamed;

import android.media.metrics.PlaybackStateEvent;

public abstract class PlaybackStateEventFactory {
    public static PlaybackStateEvent.Builder builder() {
        return new PlaybackStateEvent.Builder();
    }
}
