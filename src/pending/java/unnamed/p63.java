package unnamed;

import android.os.StrictMode;

public abstract class p63 {

	/**
	 * Returns the policy in force before any change, so callers can restore it later.
	 */
	public static StrictMode.VmPolicy a() {
		StrictMode.VmPolicy originalPolicy = StrictMode.getVmPolicy();
		if (lm1.h()) {
			StrictMode.setVmPolicy(d43.a(
				new StrictMode.VmPolicy.Builder(originalPolicy)
			).build());
		}
		return originalPolicy;
	}
}
