package unnamed;

import android.os.Build;
import android.os.ext.SdkExtensions;

/**
 * The device's AdServices versions: the AdServices extension's, and the S extension's that brings
 * AdServices to older devices (0 where there is none).
 */
public final class AdServicesInfo {
    public static final AdServicesInfo INSTANCE = new AdServicesInfo();

    private AdServicesInfo() {
    }

    public int getVersion() {
        // SdkExtensions.AD_SERVICES exists only from API 33, so older devices report 0.
        return Build.VERSION.SDK_INT >= 33 ? SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES) : 0;
    }

    public int getExtensionVersion() {
        // The S extension is only defined on API 31 and later.
        return Build.VERSION.SDK_INT >= 31 ? SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S) : 0;
    }
}
