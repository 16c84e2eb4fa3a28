/*
 * Starts OblaLixActivity on every broadcast this receiver gets, logging before and after. It
 * checks neither the intent's action nor its data.
 */
package tv.oblalix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tv.oblalix.OblaLixActivity;

import unnamed.Log;

/**
 * Startup hook. Launches OblaLixActivity
 */
public class StartOnBootReceiver extends BroadcastReceiver {
	public static final Logger log = LoggerFactory.getLogger(StartOnBootReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.info(log, "BOOT_COMPLETED received (%s). starting OBLALIX...", intent);
		final Intent i = new Intent(context, OblaLixActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is needed because the receiver's Context is not an activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
		Log.info(log, "OblaLixActivity started");
	}
}
