package unnamed;

import org.json.JSONObject;

import tv.oblalix.OblaLixActivity;
import tv.oblalix.player.socialnetwork.SocialNetworkPlayerDescriptor;

public abstract class SocialNetworkResultTask extends WorkerTask {

	public SocialNetworkResultTask(JsonServicePlayer worker, Player.Listener listener, OblaLixActivity activity, ScreenRegion region, int repeatCount) {
		super(worker, listener, activity, region, repeatCount);
	}

	@Override
	public void addParameters() {
		JsonServicePlayer playerTask = (JsonServicePlayer) this.getWorker();
		SocialNetworkPlayerDescriptor playerDescriptor = (SocialNetworkPlayerDescriptor) playerTask.getDescriptor();

		JSONObject result = playerTask.getJsonData2();

		// The worker must hold a ready result before parameters are built; a missing one is a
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
