package unnamed;

import org.json.JSONObject;

import tv.oblalix.OblaLixActivity;
import tv.oblalix.player.socialnetwork.SocialNetworkPlayerDescriptor;

public abstract class SocialNetworkResultTask extends WorkerTask {

	public SocialNetworkResultTask(JsonServicePlayer session, Player.Listener listener, OblaLixActivity activity, ScreenRegion region, int index) {
		super(session, listener, activity, region, index);
	}

	@Override
	public void addParameters() {
		JsonServicePlayer session = (JsonServicePlayer) this.getSession();
		SocialNetworkPlayerDescriptor playerDescriptor = (SocialNetworkPlayerDescriptor) session.getDescriptor();

		JSONObject result = session.getJsonData();

		// The session must hold a ready result before parameters are built; a missing one is a
		// state error, not an empty post list.
		if (result == null) {
			throw new IllegalStateException("readyResult must be valid at this point");
		}

		// The same result goes out twice: as a raw string and as parsed JSON.
		putParameter("rawResult", result.toString());
		putJsonParameter("result", result);

		// postCount takes the descriptor's interval value, not a count of results.
		putParameter("postCount", playerDescriptor.getInterval());

		putParameter("desiredTags", playerDescriptor.getTags());
	}
}
