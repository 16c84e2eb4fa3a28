/*
 * Keeps the app's activity on top. Once started, a Timer first checks after one minute and then
 * every two minutes whether this package owns the top task. If it does not, the Timer starts
 * OblaLixActivity with a "restarted" extra. The watching flag keeps later start commands from
 * scheduling a second task, and onDestroy cancels the timer.
 */
package tv.oblalix.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tv.oblalix.OblaLixActivity;

import unnamed.Log;
import unnamed.PermissionUtils;

/**
 * Watchdog that brings OblaLixActivity back whenever another app is found on top.
 */
public class WatchDogService extends Service {
	public static final Logger log = LoggerFactory.getLogger(WatchDogService.class);
	/**
	 * The scheduled task runs on this Timer's own thread, so isAppInForeground and restartApp are
	 * called from there.
	 */
	public Timer timer = new Timer();
	public boolean watching;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}
	
	@SuppressLint("MissingPermission")
	public boolean isAppInForeground(String packageName) {
		// Without GET_TASKS the app counts as being in the foreground, so no restart ever happens.
		if (!PermissionUtils.hasPermission(Manifest.permission.GET_TASKS, getApplicationContext())) {
			return true;
		} else {
			final ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		    // Only the top task is asked for. A null or empty list counts as not in the foreground
		    // and leads to a restart.
		    final List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		    return taskInfo != null && !taskInfo.isEmpty() && taskInfo.get(0).topActivity.getPackageName().equals(packageName);
		}
	}
	
	public final void restartApp() {
		Log.info(log, "Restarting app...");
		final Intent i = new Intent(getApplicationContext(), OblaLixActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The receivers' launches add no extras, so this flag is what sets the watchdog's launches
		// apart.
		i.putExtra("restarted", true);
		startActivity(i);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {		
		super.onDestroy();
		Log.info(log, "Shutting down WatchDog Service...");
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start while already watching adds no second check.
		if (watching) {
			return super.onStartCommand(intent, flags, startId);
		}
		watching = true;
		//Timer to check if oblalix is running on foreground, if not, restart activity
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				final boolean oblalixRunning = isAppInForeground(getPackageName());
				Log.debug(log, "WatchDog running... OBLALIX running on foreground: %s", oblalixRunning ? "TRUE" : "FALSE");
				if (!oblalixRunning) {
					restartApp();
				}
			}
		}, 60000, 120000);
		return super.onStartCommand(intent, flags, startId);
	}
}
