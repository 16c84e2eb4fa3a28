/*
 * Keeps the app's shared configuration in static fields and builds paths and server addresses from
 * it. Every storage path hangs off getBasePath, which resolves the app files directory on first
 * use. Property lookups go through loadProperties, which tries to read config.properties at most
 * once. Server URLs join the stored address from getServerUrl with the persisted ID from
 * getDeviceId. It also reports space for a path and turns MediaPlayer info and error codes into
 * readable labels.
 */
package unnamed;

import static android.media.MediaPlayer.MEDIA_ERROR_IO;
import static android.media.MediaPlayer.MEDIA_ERROR_MALFORMED;
import static android.media.MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK;
import static android.media.MediaPlayer.MEDIA_ERROR_SERVER_DIED;
import static android.media.MediaPlayer.MEDIA_ERROR_TIMED_OUT;
import static android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN;
import static android.media.MediaPlayer.MEDIA_ERROR_UNSUPPORTED;
import static android.media.MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING;
import static android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;
import static android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;
import static android.media.MediaPlayer.MEDIA_INFO_METADATA_UPDATE;
import static android.media.MediaPlayer.MEDIA_INFO_NOT_SEEKABLE;
import static android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START;
import static android.media.MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tv.oblalix.OblaLixApplication;

public abstract class AppEnvironment {

    public static final Logger LOG = LoggerFactory.getLogger(AppEnvironment.class);

    /**
     * Starts as UNKNOWN; no method in this class changes it.
     */
    public static PlayerState state = PlayerState.UNKNOWN;

    public static SharedPreferences preferences;
    public static Properties properties;
    public static Location lastLocation;
    public static String basePath = null;
    /**
     * Set before the read is tried, so a missing or unreadable file is not retried on later calls,
     * even though properties may stay null.
     */
    public static boolean propertiesLoadAttempted = false;

    public static String getBasePath() {
        // Resolved once and cached; the storage logging below runs only on this first call.
        if (basePath == null) {
            basePath = OblaLixApplication.getAppContext().getFilesDir().getPath();
            Log.debug(LOG, "External Storage is writable: %s", Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
            Log.debug(LOG, "External Storage is readable: %s", Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED) || Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY));
            Log.debug(LOG, Environment.getDataDirectory().toString());
            Log.debug(LOG, OblaLixApplication.getAppContext().getFilesDir().toString());
            Log.debug(LOG, String.valueOf(OblaLixApplication.getAppContext().getExternalFilesDir(null)));
            // Dividing the available bytes by 1073741824 (2^30) gives the gigabyte figure logged
            // next, e.g. 5368709120 bytes becomes 5.00.
            Double freeSpace = getStorageStatsForPath(basePath).getAvailableSpace() / 1073741824D;
            Log.debug(LOG, "Using External Storage: %s. %.2f Gb available", basePath, freeSpace);
        }
        return basePath;
    }

    public static Location getLastLocation() {
        return lastLocation;
    }

    public static void setLastLocation(Location location) {
        lastLocation = location;
    }

    public static String getTemplatesFolder() {
        return "templates/";
    }

    public static String getPropertiesFilePath() {
        return getBasePath() + "/oblalix/data/config.properties";
    }

    public static boolean loadProperties() {
        // properties is assigned before load, so if the stream opens but loading throws,
        // properties stays non-null and may be partly filled. If the file cannot be opened it
        // stays null and the method keeps returning false.
        if (properties == null  && !propertiesLoadAttempted) {
            propertiesLoadAttempted = true;
            try (FileInputStream inputStream = new FileInputStream(getPropertiesFilePath())) {
                properties = new Properties();
                properties.load(inputStream);
            } catch (Exception ignored) {
                Log.warn(LOG, "Failed to open properties file. Using default values.");
            }
        }
        return properties != null;
    }

    public static int getConstantOne(Object property) {
        return 1;
    }

    public static String getProperty(String name) {
        return getPropertyOrDefault(name, null);
    }

    /**
     * Returns defaultValue when the file did not load or lacks the key, since
     * Properties.getProperty gives null for a missing key.
     */
    public static String getPropertyOrDefault(String name, String defaultValue) {
        String prop = defaultValue;
        if (loadProperties()) {
            prop = properties.getProperty(name);
        }
        if (prop == null) {
            prop = defaultValue;
        }
        return prop;
    }

    public static String getServerUrl(Context app) {
        SharedPreferences preferences = getPreferences(app);
        String serverUrl = "";
        if (preferences != null) {
            serverUrl = serverUrl + preferences.getString("server.address", "");
        }
        if (!serverUrl.startsWith("http://") && !serverUrl.startsWith("https://")) {
            serverUrl = "https://" + serverUrl;
        }
        if (!serverUrl.endsWith("/")) {
            serverUrl = serverUrl + "/";
        }
        return serverUrl;
    }

    /**
     * Caches the preferences from the first context passed; later calls return that same object
     * and ignore their argument.
     */
    public static SharedPreferences getPreferences(Context app) {
        if (preferences == null) {
            preferences = app.getSharedPreferences("tv.oblalix.PREFS", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * The ID is generated once and saved with apply, which updates the in-memory preferences at
     * once and writes to disk in the background. On the first call both log lines fire.
     */
    public static String getDeviceId(Context app) {
        SharedPreferences preferences = getPreferences(app);
        String id = preferences.getString("device.id", null);
        if (id == null) {
            id = generateRandomId();
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("device.id", id);
            edit.apply();
            Log.debug(LOG, "New device ID generated: %s", id);
        }
        Log.debug(LOG, "Using custom device ID: %s", id);
        return id;
    }

    public static String generateRandomId() {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        // Builds 16 characters; Math.random() is in [0, 1), so scaling by the 36-character length
        // and truncating gives an index from 0 to 35, e.g. 0.5 gives 18, the letter 's'.
        for (int i = 16; i != 0; i--) sb.append(chars.charAt((int) (Math.random() * chars.length())));
        return sb.toString();
    }

    /**
     * Returns defaultValue only when the key is absent; a present but non-numeric value makes
     * Long.parseLong throw NumberFormatException to the caller.
     */
    public static long getLongProperty(String name, long defaultValue) {
        long longValue = defaultValue;
        String propertyValue = AppEnvironment.getProperty(name);
        if (propertyValue != null) {
            longValue = Long.parseLong(propertyValue);
        }
        return longValue;
    }

    public static String getTemplateDirectory() {
        return getBasePath() + "/oblalix/data/template/";
    }

    public static String getTemplateTrashDirectory() {
        // Where the separator is "/", withTrailingSeparator leaves "template/" unchanged, giving
        // ".../oblalix/data/trash/template/".
        return getBasePath() + "/oblalix/data/trash/" + withTrailingSeparator("template/");
    }

    public static String getMediaDirectory() {
        return getBasePath() + "/oblalix/data/media/";
    }

    public static String getTmpDirectory() {
        return getBasePath() + "/oblalix/data/tmp/";
    }

    public static String getTrashDirectory() {
        return getBasePath() + "/oblalix/data/trash/";
    }

    public static String getMediaTrashDirectory() {
        return getBasePath() + "/oblalix/data/trash/" + withTrailingSeparator("media/");
    }

    /**
     * Locale.US keeps the %d digits in ASCII whatever the device locale. mediaId 42 with device ID
     * "abc" gives the server URL followed by "media/zip/42?deviceId=abc".
     */
    public static String getMediaZipUrl(Context app, int mediaId) {
        return getServerUrl(app) + String.format(Locale.US, "media/zip/%d?deviceId=%s", mediaId, getDeviceId(app));
    }

    public static String getTerminalSyncUrl(Context app) {
        return getServerUrl(app) + "terminal/sync";
    }

    public static String getTemplateDownloadUrl(Context app, int version) {
        return getServerUrl(app) + String.format(Locale.US, "template/download/%d?deviceId=%s", version, getDeviceId(app));
    }

    public static String getTerminalJsonPath() {
        return getBasePath() + "/oblalix/data/terminal.json";
    }

    /**
     * Appends File.separatorChar only when missing, so "media" and "media/" both give "media/"
     * where the separator is "/".
     */
    public static String withTrailingSeparator(String dir) {
        if (!dir.endsWith(File.separator)) {
            dir += File.separatorChar;
        }
        return dir;
    }

    public static StorageStats getStorageStats() {
        // Reads the basePath field directly rather than calling getBasePath, so it relies on
        // getBasePath having already run and set it.
        return getStorageStatsForPath(basePath);
    }

    public static StorageStats getStorageStatsForPath(String path) {
        StatFs stat = new StatFs(path);
        // Both sizes are block counts times block size in bytes, computed as long; e.g. 1000
        // available blocks of 4096 bytes give 4096000 bytes.
        long availableSpace = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        long totalSpace = stat.getBlockCountLong() * stat.getBlockSizeLong();
        return new StorageStats(totalSpace, availableSpace);
    }

    public static String describeMediaInfo(int what) {
        String message = "Unknown";
        // The "MEDIA_ERROR/INFO_UNKNOWN" label reflects this case serving both info and error
        // codes. A code with no case keeps "Unknown", and the number is always prefixed.
        switch (what) {
            case MEDIA_ERROR_UNKNOWN:
                message = "MEDIA_ERROR/INFO_UNKNOWN";
                break;
            case MEDIA_ERROR_SERVER_DIED:
                message = "MEDIA_ERROR_SERVER_DIED";
                break;
            case MEDIA_INFO_VIDEO_RENDERING_START:
                message = "MEDIA_INFO_VIDEO_RENDERING_START";
                break;
            case MEDIA_INFO_VIDEO_TRACK_LAGGING:
                message = "MEDIA_INFO_VIDEO_TRACK_LAGGING";
                break;
            case MEDIA_INFO_BUFFERING_START:
                message = "MEDIA_INFO_BUFFERING_START";
                break;
            case MEDIA_INFO_BUFFERING_END:
                message = "MEDIA_INFO_BUFFERING_END";
                break;
            case MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                message = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
                break;
            case MEDIA_INFO_BAD_INTERLEAVING:
                message = "MEDIA_INFO_BAD_INTERLEAVING";
                break;
            case MEDIA_INFO_NOT_SEEKABLE:
                message = "MEDIA_INFO_NOT_SEEKABLE";
                break;
            case MEDIA_INFO_METADATA_UPDATE:
                message = "MEDIA_INFO_METADATA_UPDATE";
                break;
        }
        return what + " (" + message + ")";
    }

    /**
     * Maps only four error codes; any other code is reported as the number followed by
     * "(Unknown)".
     */
    public static String describeMediaError(int what) {
        String message = "Unknown";
        switch (what) {
            case MEDIA_ERROR_UNSUPPORTED:
                message = "MEDIA_ERROR_UNSUPPORTED";
                break;
            case MEDIA_ERROR_MALFORMED:
                message = "MEDIA_ERROR_MALFORMED";
                break;
            case MEDIA_ERROR_IO:
                message = "MEDIA_ERROR_IO";
                break;
            case MEDIA_ERROR_TIMED_OUT:
                message = "MEDIA_ERROR_TIMED_OUT";
                break;
        }
        return what + " (" + message + ")";
    }

}
