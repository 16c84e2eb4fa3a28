/*
 * Builds a task for one screen region by passing all five arguments to the parent constructor,
 * then rejects a null session, listener, activity or region; the int index is not checked.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import tv.oblalix.OblaLixActivity;

public final class RegionTask extends SocialNetworkResultTask {

	public RegionTask(final JsonServicePlayer session, final Player.Listener listener, final OblaLixActivity activity, final ScreenRegion region, final int index) {
		super(session, listener, activity, region, index);
		Intrinsics.checkNotNullParameter(session, "session");
		Intrinsics.checkNotNullParameter(listener, "listener");
		Intrinsics.checkNotNullParameter(activity, "activity");
		Intrinsics.checkNotNullParameter(region, "region");
	}
}
