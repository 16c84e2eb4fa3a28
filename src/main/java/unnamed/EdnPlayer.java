package unnamed;

import org.json.JSONObject;

import tv.oblalix.OblaLixActivity;
import tv.oblalix.player.edn.EdnPlayerDescriptor;

/**
 * A sponsored video: a JSON service whose payload names the video (data.mediaUrl) and the URLs to
 * call on its impression and error (data.impressionUrl, data.errorUrl).
 */
public class EdnPlayer extends JsonServicePlayer {

    public EdnPlayer(EdnPlayerDescriptor descriptor, Media media) {
        super(descriptor, media);
    }

    public JSONObject getPayload() {
        return getJsonData();
    }

    @Override
    public Player createController(Player.Listener listener, OblaLixActivity activity, ScreenRegion region, int index) {
        // Unlike the feed services, which play in a RegionTask, this plays in a VideoRegion.
        return new VideoRegion(this, listener, activity, region, index);
    }
}
