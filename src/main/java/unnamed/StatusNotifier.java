/*
 * Collects download and exhibition records in two shared queues and reports them to the server as
 * one JSON POST, along with a snapshot of scheduled tasks and device details. Records come in
 * through recordExhibition and the addDownload/addTemplate methods, which also log analytics
 * events. When a queue reaches its batch size, notifyActivity is called, and it schedules an
 * ActivityNotifyTask on the "notifier" scheduler. That task drains both queues, posts them, and on
 * failure its callback puts them back. The notifying flag and attempts counter stop new reports
 * from being scheduled while one is in flight. Separate one-off GET notifications go to an
 * external URL and to the playlist-sync endpoint.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Pair;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import tv.oblalix.OblaLixActivity;
import tv.oblalix.redeSmiles.R;

/**
 * Process-wide singleton: all callers share the same queues, context and in-flight state through
 * getInstance.
 */
public class StatusNotifier {

    private static final Logger LOG = LoggerFactory.getLogger(StatusNotifier.class);
    private static final StatusNotifier INSTANCE = new StatusNotifier();

    /**
     * Holds Download entries waiting to be reported; ActivityNotifyTask.doWork casts every entry
     * to Download, so only Download values may be queued here.
     */
    private final Queue downloads = new ConcurrentLinkedQueue<>();
    /**
     * Holds Exhibition entries waiting to be reported; concurrent queues let producers add while
     * the task drains on the scheduler thread.
     */
    private final Queue exhibitions = new ConcurrentLinkedQueue<>();
    private Context context;
    /**
     * Counts calls to notifyActivity that were skipped because a report was in flight; the
     * callbacks do not reset it, so skipped calls add up across reports.
     */
    private int attempts;
    /**
     * True from the moment a report is scheduled until its callback runs, or until scheduling
     * throws.
     */
    private boolean notifying;

    public static StatusNotifier getInstance() {
        return INSTANCE;
    }

    /**
     * Hands a NotifierTask for the given activity to the shared scheduler under the "notifier"
     * group; the report batching below does not depend on it.
     */
    public void scheduleNotifier(final OblaLixActivity activity) {
        TaskScheduler.getInstance().submit(new NotifierTask(activity), "notifier");
    }

    /**
     * Returns this so a call can be chained straight into notifyActivity, as the batch-size checks
     * do.
     */
    public StatusNotifier setContext(final Context context) {
        this.context = context;
        return this;
    }

    /**
     * Reads the app version values from the stored context field, so setContext must have been
     * called before the first exhibition is recorded.
     */
    public void recordExhibition(final OblaLixActivity activity, final Exhibition exhibition) {
        exhibitions.add(exhibition);

        // log analytics event
        Bundle bundle = new Bundle();
        bundle.putString("app_version_code", Integer.toString(context.getResources().getInteger(R.integer.app_version_code)));
        bundle.putString("app_version_name", context.getString(R.string.app_version));
        bundle.putString("app_flavor", context.getString(R.string.app_flavor));
        bundle.putString("project_id", String.valueOf(activity.getTerminal().getProjectId()));
        bundle.putString("media_id", String.valueOf(exhibition.getId()));
        bundle.putString("media_version", exhibition.getVersion());
        bundle.putString("player_id", activity.getTerminal().getPlayerId());
        bundle.putString("device_id", activity.getTerminal().getDeviceId());

        // The same bundle goes to one of two event names, chosen by the exhibition's success flag.
        String event = exhibition.isSuccess() ? "media_exhibition_complete" : "media_exhibition_error";
        activity.getFirebaseAnalytics().logEvent(event, bundle);


        // A report is sent only when the queue reaches 100; for example, the 99th record returns
        // here and the 100th goes on to notify.
        if (exhibitions.size() < 100) { // Sends activity report in batches of 100
            return;
        }

        // Stores the activity as the shared context before reporting, since the task later reads
        // resources and Wi-Fi info from it.
        setContext(activity)
                .notifyActivity();
    }

    /**
     * Runs a single GET to the given URL on the notifier scheduler, with no retry: a failure is
     * only logged by the callback.
     */
    public void notifyExternalServer(final String url) {
        final NamedTask task = new NamedTask("Notify external server") {
            @Override
            public void doWork() throws IOException {
                URL urlObj = new URL(url);
                HttpURLConnection urlConnection = HttpUtils.openConnection(urlObj);
                urlConnection.setRequestMethod("GET");
                int code = urlConnection.getResponseCode();
                // Both 200 and 204 count as success; any other status raises an exception, which
                // sends the task to onError.
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_NO_CONTENT) {
                    throw new RuntimeException("Server responded with status " + code);
                }
            }
        };
        task.setCallback(new NamedTask.TaskCallback() {
            @Override
            public void onError(NamedTask task, Throwable exception) {
                Log.error(LOG, "Error notifying external server", exception);
            }

            @Override
            public void onSuccess(NamedTask task) {
                Log.debug(LOG, "External server notified about exhibition/error");
            }
        });
        TaskScheduler.getInstance().submit(task, "notifier");
    }

    public void addDownload(final Context context, final Media media) {
        addDownloadChecked(context, media, false);
    }

    public void addDownloadChecked(final Context context, final Media media, final boolean forced) {
        addDownloadLogged(context, media, forced, false);
    }

    /**
     * A download is queued only if its id is positive and it is not yet notified, unless forced is
     * set. The contains check keeps an equal entry from being queued twice, as judged by the
     * entries' equals.
     */
    public void addDownloadLogged(final Context context, final Media media, final boolean forced, final boolean log) {
        if (media.getId() <= 0) {
            return;
        }

        if (!media.isNotified() || forced) {
            if (!downloads.contains(media.toDownload())) {
                downloads.add(media.toDownload());
                if (log) {
                    Bundle bundle = new Bundle();
                    // The bundle reads resources from the context passed in, while the terminal
                    // ids come from the media's activity.
                    bundle.putString("app_version_code", Integer.toString(context.getResources().getInteger(R.integer.app_version_code)));
                    bundle.putString("app_version_name", context.getString(R.string.app_version));
                    bundle.putString("app_flavor", context.getString(R.string.app_flavor));
                    bundle.putString("project_id", String.valueOf(media.getActivity().getTerminal().getProjectId()));
                    bundle.putString("media_id", String.valueOf(media.getId()));
                    bundle.putString("media_version", media.getVersion());
                    bundle.putString("player_id", media.getActivity().getTerminal().getPlayerId());
                    bundle.putString("device_id", media.getActivity().getTerminal().getDeviceId());
                    media.getActivity().getFirebaseAnalytics().logEvent("media_download", bundle);
                }
                // Downloads are batched at 500; below that the entry just waits for the next
                // report that some other trigger starts.
                if (downloads.size() < 500) {
                    return;
                }
                setContext(context)
                        .notifyActivity();
            }
        }
    }

    /**
     * Does nothing when offline; otherwise issues a GET (the connection's default method) to the
     * playlist-sync endpoint for this device id.
     */
    public void notifyPlaylistSync(final Context context) {
        if (!ActivityUtils.isConnected(context)) {
            return;
        }

        // Lets the error callback log the URL that doWork built. It stays empty if doWork fails
        // before the URL is appended, for example while building the address.
        final StringBuilder urlBuilder = new StringBuilder();
        NamedTask task = new NamedTask("Notify playlist sync") {
            @Override
            public void doWork() throws Exception {
                String serverAddress = AppEnvironment.getServerUrl(context) + String.format(Locale.US, "terminal/notifyPlaylistsSync/%s", AppEnvironment.getDeviceId(context));
                final URL url = new URL(serverAddress);

                Log.debug(LOG, "trying to to notify server about playlist synchronization: %s", url.toString());
                urlBuilder.append(url);

                HttpURLConnection urlConnection = HttpUtils.openConnection(url);
                int responseCode = urlConnection.getResponseCode();

                // Only 200 is accepted here, unlike notifyExternalServer, which also accepts 204.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    String msg = "HTTP ERROR: " + responseCode + ", " + urlConnection.getResponseMessage();
                    throw new Exception(msg);
                }
            }
        };

        task.setCallback(new NamedTask.TaskCallback() {
            @Override
            public void onError(NamedTask task, Throwable exception) {
                Log.errorWithData(LOG, "error trying to notify server about playlist synchronization. URL", exception, urlBuilder);
            }

            @Override
            public void onSuccess(NamedTask task) {
                Log.debug(LOG, "server notified about playlist synchronization");
            }
        });
        TaskScheduler.getInstance().submit(task, "notifier");
    }

    /**
     * Builds the activity endpoint URL and schedules one ActivityNotifyTask, unless a report is
     * already in flight.
     */
    public void notifyActivity() {
        // With a null context the connectivity check is skipped and the method goes on to build
        // the URL.
        if ((context != null) && !ActivityUtils.isConnected(context)) {
            Log.warn(LOG, "Notification abort due no connection");
            return;
        }

        // While a report is in flight, the first 20 calls only count and return. On the 21st call,
        // attempts is 20, so it resets to 0 and a new task is scheduled even though one is still
        // in flight.
        if (notifying) {
            if (attempts < 20) {
                Log.warn(LOG, "Notification already in progress. Attempt %d/%d", attempts, 20);
                attempts++;
                return;
            }

            attempts = 0;
        }

        try {
            // Appends "terminal/notifyActivity/" and the device id to the server base URL,
            // formatted with Locale.US so the result does not depend on the device locale.
            String serverAddress = AppEnvironment.getServerUrl(context) + String.format(Locale.US, "terminal/notifyActivity/%s",
                    AppEnvironment.getDeviceId(context));
            // Rebuilds the address from its scheme, encoded authority and path only, so any query
            // or fragment in the server URL is left out of the report URL.
            Uri.Builder builder = new Uri.Builder();
            Uri uri = Uri.parse(serverAddress);
            builder.scheme(uri.getScheme());
            builder.encodedAuthority(uri.getEncodedAuthority());
            builder.path(uri.getPath());

            // The constructor parses the address into a URL and can throw MalformedURLException,
            // which the catch below reports.
            NamedTask task = new ActivityNotifyTask(builder.toString());
            task.setCallback(new NamedTask.TaskCallback() {
                @Override
                public void onError(NamedTask namedTask, Throwable exception) {
                    ActivityNotifyTask task = (ActivityNotifyTask) namedTask;
                    Log.error(LOG, "error trying to notify server about ACTIVITY. Downloads: %d, Exhibitions: %d. URL: %s", task.completedDownloads.size(), task.completedExhibitions.size(), task.url, exception);
                    // The drained items go back on the queues for the next report.
                    downloads.addAll(task.completedDownloads);
                    // Entries re-added here skip the contains check that the add methods apply.
                    exhibitions.addAll(task.completedExhibitions);
                    notifying = false;
                }

                @Override
                public void onSuccess(NamedTask namedTask) {
                    ActivityNotifyTask task = (ActivityNotifyTask) namedTask;
                    Log.debug(LOG, "Server successfully notified about ACTIVITY. Downloads: %d, Exhibitions: %d. URL: %s", task.completedDownloads.size(), task.completedExhibitions.size(), task.url);
                    // Only downloads are marked notified, so they are not queued again unless
                    // forced; exhibitions carry no such flag.
                    notifying = false;
                    for (final Iterator it = task.completedDownloads.iterator(); it.hasNext(); ) {
                        ((Download) it.next()).setNotified(true);
                    }
                }
            });

            // Set before scheduling so calls made while the task waits are counted as in progress;
            // the task is scheduled with a delay argument of 10.
            notifying = true;
            TaskScheduler.getInstance().schedule(task, "notifier", 10);
        } catch (Exception exception) {
            // Any failure while building or scheduling is reported and clears the flag, so the
            // next call can try again.
            ErrorReporter.getInstance().report(exception);
            notifying = false;
        }
    }

    public void addTemplate(final OblaLixActivity activity, final Template template) {
        addTemplateChecked(activity, template, false);
    }

    public void addTemplateChecked(final OblaLixActivity activity, final Template template, final boolean forced) {
        addTemplateLogged(activity, template, forced, false);
    }

    /**
     * Templates are queued only if their version is positive and they are not ready, unless forced
     * is set. The queued value is template.getAdapter(), which must be a Download because of the
     * cast in doWork.
     */
    public void addTemplateLogged(final OblaLixActivity activity, final Template template, final boolean forced, final boolean log) {
        if (template.getVersion() <= 0) {
            return;
        }

        if (!template.getReady() || forced) {
            if (!downloads.contains(template.getAdapter())) {
                downloads.add(template.getAdapter());
                if (log) {
                    Bundle bundle = new Bundle();
                    // Reads resources from the shared context field, unlike addDownloadLogged,
                    // which uses the context it is given.
                    bundle.putString("app_version_code", Integer.toString(context.getResources().getInteger(R.integer.app_version_code)));
                    bundle.putString("app_version_name", context.getString(R.string.app_version));
                    bundle.putString("app_flavor", context.getString(R.string.app_flavor));
                    bundle.putString("project_id", String.valueOf(activity.getTerminal().getProjectId()));
                    bundle.putString("template_id", String.valueOf(template.getVersion()));
                    bundle.putString("template_version", String.valueOf(template.getVersion()));
                    bundle.putString("player_id", activity.getTerminal().getPlayerId());
                    bundle.putString("device_id", activity.getTerminal().getDeviceId());
                    activity.getFirebaseAnalytics().logEvent("template_download", bundle);
                }
                if (downloads.size() < 500) {
                    return;
                }
                // Uses the activity as the shared context before sending the batch of 500.
                setContext(activity)
                        .notifyActivity();
            }
        }
    }

    /**
     * Inner (non-static) class, so doWork reads and drains the enclosing notifier's queues and
     * context directly.
     */
    public class ActivityNotifyTask extends NamedTask {

        public URL url;
        /**
         * HashSets collapse drained entries that are equal, so each distinct record appears once
         * in the report; these sets are what the callbacks read to re-queue or mark entries.
         */
        public Set completedDownloads = new HashSet<>();
        public Set completedExhibitions = new HashSet<>();

        /**
         * @param url the address the activity report is posted to.
         */
        public ActivityNotifyTask(String url) throws MalformedURLException {
            super("Notifying player activity.");
            this.url = new URL(url);
        }

        @Override
        public void doWork() throws Exception {
            // Both queues are drained into this task's own sets before any network work, so items
            // recorded while the request is in flight go into the next report. Items drained here
            // are put back on the queues if the request fails.
            while (!downloads.isEmpty()) {
                final Download download = (Download) downloads.poll();
                completedDownloads.add(download);
            }

            while (!exhibitions.isEmpty()) {
                final Exhibition exhibition = (Exhibition) exhibitions.poll();
                completedExhibitions.add(exhibition);
            }

            // The download count is formatted with %d and the exhibition count with %s; both just
            // print the set sizes.
            Log.debug(LOG, "trying to to notify server about player ACTIVITY. URL: %s, Downloads: %d, Exhibitions: %s", url.toString(), completedDownloads.size(), completedExhibitions.size());

            HttpURLConnection urlConnection = HttpUtils.openConnection(url);

            urlConnection.setDoInput(true); //it return the response
            urlConnection.setDoOutput(true);

            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("POST");
            // Asks the server to close the connection after the response, and Accept-Encoding
            // identity asks for an uncompressed reply.
            urlConnection.setRequestProperty("Connection", "close");
            urlConnection.setRequestProperty("User-Agent", HttpConfig.USER_AGENT);
            urlConnection.setRequestProperty("Accept",
                    "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
            urlConnection.setRequestProperty("Accept-Language", "en-US,en;q=0.8,pt-BR;q=0.6");
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            urlConnection.setRequestProperty("Charset", "UTF-8");
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Builds the body as an object with the arrays "downloads" and "exhibitions", a
            // "tasks" object and a "device" object; each record uses short keys (id, v, t, plus s
            // and x for exhibitions).
            final JSONObject json = new JSONObject();
            final JSONArray jsonDownloads = new JSONArray();
            final JSONArray jsonExhibitions = new JSONArray();

            for (final Iterator it = completedDownloads.iterator(); it.hasNext(); ) {
                final Download download = (Download) it.next();
                final JSONObject item = new JSONObject();
                item.put("id", download.getId());
                item.put("v", download.getVersion());
                item.put("t", download.getType());
                jsonDownloads.put(item);
            }

            for (final Iterator it = completedExhibitions.iterator(); it.hasNext(); ) {
                final Exhibition exhibition = (Exhibition) it.next();
                final JSONObject item = new JSONObject();
                item.put("id", exhibition.getId());
                item.put("v", exhibition.getVersion());
                item.put("t", exhibition.getTime());
                item.put("s", exhibition.isSuccess());
                item.put("x", exhibition.getExtra());
                jsonExhibitions.put(item);
            }

            json.put("downloads", jsonDownloads);
            json.put("exhibitions", jsonExhibitions);

            JSONObject tasks = new JSONObject();

            // Adds one entry per scheduler task name, giving its progress as p, its count as a
            // string in c, and its running flag as r.
            Map taskMap = TaskScheduler.getInstance().getTasks();

            for (final Iterator it = taskMap.keySet().iterator(); it.hasNext(); ) {
                final String name = (String) it.next();
                final JSONObject taskJson = new JSONObject();
                TaskStatus status = (TaskStatus)taskMap.get(name);
                taskJson.put("p", status.getProgress());
                taskJson.put("c", ""  +status.getCount());
                taskJson.put("r", status.isRunning());
                tasks.put(name, taskJson);
            }

            json.put("tasks", tasks);

            JSONObject deviceParams = new JSONObject();
            // This and the following context reads need the shared context set by setContext; it
            // supplies resources, Wi-Fi info and the overlay permission.
            deviceParams.put("appVersionCode", Integer.toString(context.getResources().getInteger(R.integer.app_version_code)));
            deviceParams.put("appVersionName", context.getString(R.string.app_version));
            deviceParams.put("appFlavor", context.getString(R.string.app_flavor));
            // Turns the zone offset from milliseconds to whole hours with integer division, which
            // truncates: +5:30 is 19,800,000 ms, then 19,800 s, then 5, and −3:00 gives −3.
            deviceParams.put("timezoneOffset", (TimeZone.getDefault().getOffset((new Date()).getTime()) / 1000) / 3600);
            deviceParams.put("osVersionCode", Integer.toString(Build.VERSION.SDK_INT));
            deviceParams.put("osVersionName", Build.VERSION.RELEASE);
            deviceParams.put("device", Build.DEVICE);
            deviceParams.put("hardware", Build.HARDWARE);
            deviceParams.put("cpu", Build.CPU_ABI + " / " + Build.CPU_ABI2);
            deviceParams.put("hwModel", Build.MODEL);
            deviceParams.put("manufacturer", Build.MANUFACTURER);
            deviceParams.put("product", Build.PRODUCT);

            StorageStats storage = AppEnvironment.getStorageStats();
            deviceParams.put("availableDiskSpace", Long.toString(storage.getAvailableSpace()));
            deviceParams.put("totalDiskSpace", Long.toString(storage.getTotalSpace()));

            // The MAC address and signal level are sent only when Wi-Fi info is available;
            // calculateSignalLevel with 4 levels maps the RSSI to 0 to 3.
            WifiInfo connectionInfo = ActivityUtils.getWifiInfo(context);
            if (connectionInfo != null) {
                deviceParams.put("macAddress", connectionInfo.getMacAddress());
                deviceParams.put("wifiSignal", Integer.toString(WifiManager.calculateSignalLevel(connectionInfo.getRssi(), 4)));
            }

            deviceParams.put("ds", Long.toString(DeviceStats.getDs()));
            deviceParams.put("avs", Long.toString(DeviceStats.getAvs()));
            // Sends the current wall-clock time minus the milliseconds since boot, which is the
            // epoch time of the last boot; for example, 1,000,000 − 400,000 gives 600,000.
            deviceParams.put("uptime", Long.toString(System.currentTimeMillis() - SystemClock.uptimeMillis()));

            // The pair gives total memory first and free memory second, and both are sent as
            // strings.
            Pair<Long, Long> memoryInfo = MemoryUtils.getMemoryInfo();

            deviceParams.put("totalMem", Long.toString(memoryInfo.first));
            deviceParams.put("freeMem", Long.toString(memoryInfo.second));
            // not available
            deviceParams.put("cpuUsage", 0.0);
            // Settings.canDrawOverlays exists only from API level 23 onward.
            deviceParams.put("canDrawOverlays", Settings.canDrawOverlays(context));

            // Sends the locale as language_country, for example "pt_BR", and leaves the key out
            // when no locale is set.
            Locale currentLocale = context.getResources().getConfiguration().locale;
            if (currentLocale != null) {
                deviceParams.put("loc", currentLocale.getLanguage() + "_" + currentLocale.getCountry());
            }

            json.put("device", deviceParams);

            // Getting the output stream starts the request, so all headers must be set before this
            // line.
            DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());

            String jsonStr = json.toString();

            Log.debug(LOG, "sending activity notifications: %s", jsonStr);

            // The body is the JSON in UTF-8. The trailing CRLF is appended after the JSON.
            dos.write(jsonStr.getBytes(StandardCharsets.UTF_8));
            dos.writeBytes("\r\n");
            dos.flush();
            dos.close();

            // Any status other than 200 throws, so the scheduler calls onError, which puts the
            // drained records back on the queues.
            int responseCode = urlConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                String msg = "HTTP ERROR: " + responseCode + ", " + urlConnection.getResponseMessage();
                throw new Exception(msg);
            }
        }
    }
}
