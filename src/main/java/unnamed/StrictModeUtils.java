/*
 * Relaxes the StrictMode VM policy to allow unsafe intent launches, returning the earlier policy
 * so callers can put it back.
 */
package unnamed;

import android.os.StrictMode;

import com.google.android.gms.common.util.PlatformVersion;

public abstract class StrictModeUtils {

	public static StrictMode.VmPolicy permitUnsafeIntentLaunch() {
		StrictMode.VmPolicy originalPolicy = StrictMode.getVmPolicy();
		// Below Android S the policy is left unchanged.
		if (PlatformVersion.isAtLeastS()) {
			StrictMode.setVmPolicy(
				new StrictMode.VmPolicy.Builder(originalPolicy).permitUnsafeIntentLaunch().build());
		}
		return originalPolicy;
	}
}
