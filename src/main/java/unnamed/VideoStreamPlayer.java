package unnamed;

import tv.oblalix.OblaLixActivity;
import tv.oblalix.player.videostream.VideoStreamPlayerDescriptor;

/**
 * The session of a video-stream media: the descriptor's URL, played with ExoPlayer.
 */
public class VideoStreamPlayer extends AbstractPlayerSession {

    public VideoStreamPlayer(VideoStreamPlayerDescriptor descriptor, Media media) {
        super(descriptor, media);
    }

    @Override
    public Player createController(Player.Listener listener, OblaLixActivity activity, ScreenRegion region, int index) {
        // Each call makes a new view for the given region and index.
        return new VideoPlayerView(this, listener, activity, region, index);
    }
}
