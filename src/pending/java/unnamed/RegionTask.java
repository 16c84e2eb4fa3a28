package unnamed;

import tv.oblalix.OblaLixActivity;

public final class RegionTask extends SocialNetworkResultTask {

	public RegionTask(final Worker worker, final MediaPlayerBase.PlayerListener listener, final OblaLixActivity activity, final ScreenRegion region, final int index) {
		super(worker, listener, activity, region, index);
		Intrinsics.checkNotNullParameter(worker, "worker");
		Intrinsics.checkNotNullParameter(listener, "listener");
		Intrinsics.checkNotNullParameter(activity, "activity");
		Intrinsics.checkNotNullParameter(region, "region");
	}
}
