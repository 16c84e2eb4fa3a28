package unnamed;

/**
 * What a video playback leaves for its next showing: the number of the player that showed it.
 */
public class VideoResult {
    /**
     * Number of the player that showed the video.
     */
    public int number;
}
