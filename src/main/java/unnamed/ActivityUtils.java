package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import tv.oblalix.OblaLixActivity;

/**
 * What the device's connections are.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // No active network gives null, and so false.
        return network != null && network.isConnected();
    }

    /** True while the player's activity is in front. */
    public static boolean isVisible(OblaLixActivity activity) {
        return activity.isActive();
    }

    /** The Wi-Fi connection's details, or null without Wi-Fi. */
    public static WifiInfo getWifiInfo(Context context) {
        // The Wi-Fi manager is taken from the application context, not from the given one.
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Null only without a manager or with Wi-Fi switched off; an enabled but unconnected radio
        // still returns its info.
        return manager != null && manager.isWifiEnabled() ? manager.getConnectionInfo() : null;
    }
}
