package tv.oblalix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tv.oblalix.OblaLixActivity;

import unnamed.Log;

/**
 * Reopens OblaLixActivity after a package update, but only when the intent data names this app.
 */
public class OnUpdateReceiver extends BroadcastReceiver {
	public static final Logger log = LoggerFactory.getLogger(OnUpdateReceiver.class);
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any update broadcast whose data does not contain "tv.oblalix", or that has no data, is
		// only logged.
		if (intent!= null && intent.getDataString() != null && intent.getDataString().contains("tv.oblalix")) {
			final Intent i = new Intent(context, OblaLixActivity.class);
			// NEW_TASK is required because the activity is started from a receiver context, not
			// from an activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else {
			Log.error(log, "Error restarting OBLALIX after update. Intent: %s", intent);
		}
	}
}
