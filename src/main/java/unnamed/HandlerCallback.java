/*
 * When sign-out completes, posts a ReadyRunnable bound to this callback to the handler looked up
 * from the owner's handlerSource.
 */
package unnamed;

import com.google.android.gms.common.internal.BaseGmsClient;

public final class HandlerCallback implements BaseGmsClient.SignOutCallbacks {

	public final CallbackHandler owner;

	public HandlerCallback(CallbackHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void onSignOutComplete() {
		HandlerLookup.getHandler(this.owner.handlerSource).post(new ReadyRunnable(this));
	}
}
