package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tv.oblalix.OblaLixActivity;
import tv.oblalix.player.video.VideoPlayerDescriptor;

/**
 * The session of a video-file media: the video files of its folder, played in turn (or at random,
 * with autoPlay).
 */
public class VideoPlayer extends AbstractPlayerSession {

    /**
     * Matched against the lowercased text after the last dot, so MOV and mov both match.
     */
    public static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "m4v", "mkv", "webm", "3gp", "mov", "ts");

    public VideoPlayer(VideoPlayerDescriptor descriptor, Media media) {
        super(descriptor, media);
    }

    /** The names of the video files in the media's folder, sorted. */
    public List<String> getMediaList() {
        List<String> names = new ArrayList<>();
        // list returns null when the path is not a readable folder; the result is then empty.
        String[] files = new File(getMedia().getPath()).list();
        if (files != null) {
            // Sorting first keeps the returned names in name order.
            Arrays.sort(files);
            for (String name : files) {
                // A name without a dot is compared whole, e.g. a file named mp4 matches.
                if (VIDEO_EXTENSIONS.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase())) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    @Override
    public Player createController(Player.Listener listener, OblaLixActivity activity, ScreenRegion region, int index) {
        return new TextureVideoPlayer(this, listener, activity, region, index);
    }
}
