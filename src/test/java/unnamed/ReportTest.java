/*
 * Robolectric tests of the activity report that the status notifier posts to a local test server,
 * and of the call to an external hook URL. setUp resets TestServer, starts a server that answers
 * sync and report requests, points the app's server address preference at it, writes a terminal
 * descriptor file and only then builds the activity, so the activity starts against that server
 * and descriptor. Each test queues downloads or exhibitions on the notifier, triggers
 * notifyActivity, waits for the matching report request and checks its parsed JSON body, the
 * media's notified flag and the log output.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.TestServer.until;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import tv.oblalix.OblaLixActivity;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Obtained through getInstance rather than built per test; every test queues items on this
     * object and then asks it to report.
     */
    private final StatusNotifier notifier = StatusNotifier.getInstance();
    private TestServer server;
    private OblaLixActivity activity;
    private String reportPath;

    @Before
    public void setUp() throws Exception {
        TestServer.resetState();
        // The sync endpoint answers with an already-synchronized error body, which is what the
        // activity gets for sync when it starts at the end of setUp.
        server = new TestServer().answer("/terminal/sync/", "{\"error\": \"ERROR_ALREADY_SYNCHRONIZED\"}");
        // commit writes synchronously, so the activity built below already reads this server's URL
        // from the preference.
        app.getSharedPreferences("tv.oblalix.PREFS", 0).edit().putString("server.address", server.url()).commit();
        File stored = new File(AppEnvironment.getTerminalJsonPath());
        // The parent folders must exist first, or Files.write fails because the directory is
        // missing.
        stored.getParentFile().mkdirs();
        // pid 3 in this descriptor is what later shows up as project_id=3 in the analytics log
        // checked by the first test.
        Files.write(stored.toPath(), "{\"descriptorVersion\": \"1.0.0\", \"pid\": 3, \"id\": \"p1\", \"name\": \"T\"}".getBytes());
        server.answer("/terminal/notifyActivity/", "");
        activity = Robolectric.buildActivity(OblaLixActivity.class).setup().get();
        // Recorded requests start with the method and path, and the report path ends with this
        // device's id, so startsWith on this prefix picks out report requests.
        reportPath = "POST /terminal/notifyActivity/" + AppEnvironment.getDeviceId(app);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * The fixed modified timestamp is what the report must send back as the download's "v" field.
     */
    private Media media(int id) {
        MediaData data = new MediaData();
        data.setId(id);
        data.setModified("2024-05-01 12:00:00");
        return new Media(data, activity);
    }

    /**
     * Hands the trigger, the report prefix and a body fragment to awaitAfter, and fails the test
     * with the fragment in the message when no such request arrives.
     */
    private JSONObject reportAfter(Runnable trigger, String fragment) throws Exception {
        String request = server.awaitAfter(trigger, reportPath, fragment);
        assertNotNull("No report with " + fragment, request);
        return body(request);
    }

    private static JSONObject body(String request) throws Exception {
        // The recorded request holds its request line before the JSON, so the text from the first
        // '{' on is parsed; a request with no '{' makes substring(-1) throw.
        return new JSONObject(request.substring(request.indexOf('{')));
    }

    @Test
    public void theReportSendsQueuedDownloadsExhibitionsTasksAndDeviceAndMarksDownloadsNotified() throws Exception {
        server.answer("/terminal/notifyActivity/", "");
        Media media = media(7);
        notifier.addDownloadLogged(activity, media, true, true);
        // The same media is added twice, yet the report is expected to carry a single download
        // entry.
        notifier.addDownloadLogged(activity, media, true, true);
        notifier.recordExhibition(activity, new Exhibition(7, "2024-05-01 12:00:00", "2024-05-02 08:00:00", true, "10000"));

        JSONObject report = reportAfter(() -> notifier.setContext(activity).notifyActivity(), "\"id\":7");
        assertEquals(1, report.getJSONArray("downloads").length());
        JSONObject download = report.getJSONArray("downloads").getJSONObject(0);
        assertEquals("2024-05-01 12:00:00", download.getString("v"));
        assertEquals("m", download.getString("t"));
        JSONObject exhibition = null;
        // The exhibitions array may hold other entries, so it is scanned for id 7; when several
        // match, the last one wins.
        for (int i = 0; i < report.getJSONArray("exhibitions").length(); i++) {
            if (report.getJSONArray("exhibitions").getJSONObject(i).getInt("id") == 7) {
                exhibition = report.getJSONArray("exhibitions").getJSONObject(i);
            }
        }
        assertEquals("2024-05-02 08:00:00", exhibition.getString("t"));
        assertTrue(exhibition.getBoolean("s"));
        assertEquals("10000", exhibition.getString("x"));
        assertTrue(report.getJSONObject("tasks").has("notifier"));
        assertEquals("1.0.0", report.getJSONObject("device").getString("appVersionName"));
        // until polls, because the media is only marked notified once the successful report has
        // been handled.
        assertTrue(until(media::isNotified));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("Analytics event: media_download")
                && log.msg.contains("project_id=3")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("media_exhibition_complete")));
    }

    @Test
    public void aFailedReportLeavesItsDownloadsUnnotifiedForTheNextReport() throws Exception {
        // A 500 answer with an empty body makes this report fail.
        server.answer("/terminal/notifyActivity/", 500, new byte[0]);
        Media media = media(8);
        notifier.addDownloadLogged(activity, media, true, false);
        reportAfter(() -> notifier.setContext(activity).notifyActivity(), "\"id\":8");
        // Gives any handling of the failed response time to run before checking that the flag
        // stayed false.
        Thread.sleep(300);
        assertFalse(media.isNotified());

        server.answer("/terminal/notifyActivity/", "");
        // Without clearing, the next reportAfter could match the earlier failed request instead of
        // the new one.
        server.requests.clear();
        reportAfter(() -> notifier.setContext(activity).notifyActivity(), "\"id\":8");
        assertTrue(until(media::isNotified));
    }

    @Test
    public void the100thExhibitionOrThe500thDownloadSendsTheReportEarly() throws Exception {
        server.answer("/terminal/notifyActivity/", "");
        // A one-element array lets the lambdas increment the counter; each exhibition gets a
        // distinct "t" value ("t0", "t1", and so on) so no two are the same.
        int[] count = {0};
        assertNotNull(reportWithAtLeast(100, "exhibitions",
                () -> notifier.recordExhibition(activity, new Exhibition(9, "v", "t" + count[0]++, false, "error"))));
        // Download ids then run from 1000 upward, so each added media is distinct.
        count[0] = 1000;
        assertNotNull(reportWithAtLeast(500, "downloads", () -> notifier.addDownloadLogged(activity, media(count[0]++), false, false)));
    }

    /** Runs the trigger until a report comes with at least n items in the array, which no explicit request asked for. */
    private JSONObject reportWithAtLeast(int n, String array, Runnable trigger) throws Exception {
        // For n = 100 the trigger runs up to 300 times; from the hundredth run on (i = 99) each
        // run sleeps 20 ms and then scans every recorded request for a report whose array has at
        // least n entries, returning null if none turns up.
        for (int i = 0; i < n + 200; i++) {
            trigger.run();
            if (i >= n - 1) {
                Thread.sleep(20);
                for (String request : server.requests) {
                    if (request.startsWith(reportPath) && body(request).getJSONArray(array).length() >= n) {
                        return body(request);
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void theExternalServerIsCalledAndMayAnswer204() throws Exception {
        server.answer("/hook", 204, new byte[0]);
        // server.url() ends in a slash, so the hook path is appended directly; the request is
        // expected as GET /hook?media=7.
        notifier.notifyExternalServer(server.url() + "hook?media=7");
        assertNotNull(server.await("GET /hook?media=7"));
        // The log line is polled for because it may appear only after the call returns.
        assertTrue(until(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("External server notified"))));
    }
}
