package unnamed;

/**
 * What a video-stream playback leaves for its next showing: nothing yet.
 */
public class VideoStreamResult {
}
