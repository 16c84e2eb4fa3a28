/*
 * Launches the stored intent from the stored activity with startActivityForResult, so the result
 * returns to that activity tagged with requestCode. A null intent makes launch do nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

public final class StartActivityAction extends ActivityAction {

	public final Intent intent;

	public final Activity activity;

	public final int requestCode;

	public StartActivityAction(Intent intent, Activity activity, int requestCode) {
      this.intent = intent;
      this.activity = activity;
      this.requestCode = requestCode;
	}

	@Override
	public final void launch() {
		if (intent != null) {
			this.activity.startActivityForResult(intent, this.requestCode);
       }

    }
}
