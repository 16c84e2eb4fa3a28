package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Helper to handle permission loading and checking
 */
public abstract class PermissionUtils {

	public static final Logger LOG = LoggerFactory.getLogger(PermissionUtils.class);
	public static int REQUEST_CODE_OVERLAY = 5469;
	public static Map permissionCache = new HashMap();

	public static void requestPermissions(final Activity activity) {
		/*
		 * Permissions checked on every run: internet access, run at boot and network state
		 */
		String[] requiredPermissions = {
			Manifest.permission.INTERNET,
			Manifest.permission.RECEIVE_BOOT_COMPLETED,
			Manifest.permission.ACCESS_NETWORK_STATE
		};

		/*
		 * Additional permissions, only requested on the first run
		 */
		String[] firstRunPermissions = {
			Manifest.permission.WAKE_LOCK,
			Manifest.permission.ACCESS_WIFI_STATE,
			Manifest.permission.GET_TASKS,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.CAMERA,
			Manifest.permission.MODIFY_AUDIO_SETTINGS,
			Manifest.permission.ACCESS_FINE_LOCATION
		};

		List<String> permissionsList = new ArrayList<>();

		boolean isFirstRun = false;

		// Check that our required permissions are given
		for (String permission : requiredPermissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) !=
				PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(permission);
			}
		}

		// Check if it is our first run, and ask for additional permissions
		SharedPreferences preferences = AppEnvironment.getPreferences(activity.getApplicationContext());
		if (preferences.getBoolean("firstRun", true)) {
			// Check that the first run permissions are given
			for (String permission : firstRunPermissions) {
				if (ContextCompat.checkSelfPermission(activity, permission) !=
					PackageManager.PERMISSION_GRANTED) {
					permissionsList.add(permission);
				}
			}
			// All requests done. Store firstRun = false
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("firstRun", false);
			editor.commit();

			// Mark this as first run
			isFirstRun = true;
		}

		String[] permissions = new String[permissionsList.size()];
		permissions = permissionsList.toArray(permissions);

		if (permissionsList.size() > 0) {
			ActivityCompat.requestPermissions(activity, permissions, 1);
		}

		if (isFirstRun) {
			// Not a permission but UI front thing we handle here
			requestOverlayPermission(activity);
		}
	}

	public static void requestOverlayPermission(final Activity activity) {
		if (!Settings.canDrawOverlays(activity)) {
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
			if (intent.resolveActivity(activity.getPackageManager()) != null) {
				activity.startActivityForResult(intent, REQUEST_CODE_OVERLAY);
			} else {
				Log.warn(LOG, "Device cannot set ACTION_MANAGE_OVERLAY_PERMISSION");
			}
		}
	}

	// Granted results are cached per permission name; a denied one is checked again
	public static boolean hasPermission(final String permission, final Context context) {
		Boolean hasPermission;
		if (Boolean.TRUE.equals(permissionCache.get(permission))) {
			hasPermission = (Boolean) permissionCache.get(permission);
		} else {
			hasPermission = context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
			permissionCache.put(permission, hasPermission);
		}
		if (!hasPermission) {
			Log.warn(LOG, "Device has no permission: %s", permission);
		}
		return hasPermission;
	}

}
