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
    private final StatusNotifier notifier = StatusNotifier.getInstance();
    private TestServer server;
    private OblaLixActivity activity;
    private String reportPath;

    @Before
    public void setUp() throws Exception {
        TestServer.resetState();
        server = new TestServer().answer("/terminal/sync/", "{\"error\": \"ERROR_ALREADY_SYNCHRONIZED\"}");
        app.getSharedPreferences("tv.oblalix.PREFS", 0).edit().putString("server.address", server.url()).commit();
        File stored = new File(AppEnvironment.getTerminalJsonPath());
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), "{\"descriptorVersion\": \"1.0.0\", \"pid\": 3, \"id\": \"p1\", \"name\": \"T\"}".getBytes());
        server.answer("/terminal/notifyActivity/", "");
        activity = Robolectric.buildActivity(OblaLixActivity.class).setup().get();
        reportPath = "POST /terminal/notifyActivity/" + AppEnvironment.getDeviceId(app);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private Media media(int id) {
        MediaData data = new MediaData();
        data.setId(id);
        data.setModified("2024-05-01 12:00:00");
        return new Media(data, activity);
    }

    /** Asks for reports until one holds the fragments (one asked while another is on its way is skipped). */
    private JSONObject reportWith(String... fragments) throws Exception {
        for (int i = 0; i < 40; i++) {
            notifier.setContext(activity).notifyActivity();
            Thread.sleep(250);
            for (String request : server.requests) {
                if (request.startsWith(reportPath) && Arrays.stream(fragments).allMatch(request::contains)) {
                    return body(request);
                }
            }
        }
        throw new AssertionError("No report with " + Arrays.toString(fragments));
    }

    private static JSONObject body(String request) throws Exception {
        return new JSONObject(request.substring(request.indexOf('{')));
    }

    @Test
    public void theReportSendsQueuedDownloadsExhibitionsTasksAndDeviceAndMarksDownloadsNotified() throws Exception {
        server.answer("/terminal/notifyActivity/", "");
        Media media = media(7);
        notifier.addDownloadLogged(activity, media, true, true);
        notifier.addDownloadLogged(activity, media, true, true);
        notifier.recordExhibition(activity, new Exhibition(7, "2024-05-01 12:00:00", "2024-05-02 08:00:00", true, "10000"));

        JSONObject report = reportWith("\"id\":7");
        assertEquals(1, report.getJSONArray("downloads").length());
        JSONObject download = report.getJSONArray("downloads").getJSONObject(0);
        assertEquals("2024-05-01 12:00:00", download.getString("v"));
        assertEquals("m", download.getString("t"));
        JSONObject exhibition = report.getJSONArray("exhibitions").getJSONObject(0);
        assertEquals("2024-05-02 08:00:00", exhibition.getString("t"));
        assertTrue(exhibition.getBoolean("s"));
        assertEquals("10000", exhibition.getString("x"));
        assertTrue(report.getJSONObject("tasks").has("notifier"));
        assertEquals("1.0.0", report.getJSONObject("device").getString("appVersionName"));
        assertTrue(until(media::isNotified));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("Analytics event: media_download")
                && log.msg.contains("project_id=3")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("media_exhibition_complete")));
    }

    @Test
    public void aFailedReportLeavesItsDownloadsUnnotified() throws Exception {
        server.answer("/terminal/notifyActivity/", 500, new byte[0]);
        Media media = media(8);
        notifier.addDownloadLogged(activity, media, true, false);
        reportWith("\"id\":8");
        Thread.sleep(300);
        assertFalse(media.isNotified());
    }

    @Test
    public void the100thExhibitionOrThe500thDownloadSendsTheReportEarly() throws Exception {
        server.answer("/terminal/notifyActivity/", "");
        for (int i = 0; i < 100; i++) {
            notifier.recordExhibition(activity, new Exhibition(9, "v", "t" + i, false, "error"));
        }
        assertEquals(100, body(server.await(reportPath, "\"t\":\"t99\"")).getJSONArray("exhibitions").length());
        for (int id = 1000; id < 1500; id++) {
            notifier.addDownloadLogged(activity, media(id), false, false);
        }
        assertEquals(500, body(server.await(reportPath, "\"id\":1499")).getJSONArray("downloads").length());
    }

    @Test
    public void theExternalServerIsCalledAndMayAnswer204() throws Exception {
        server.answer("/hook", 204, new byte[0]);
        notifier.notifyExternalServer(server.url() + "hook?media=7");
        assertNotNull(server.await("GET /hook?media=7"));
        assertTrue(until(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("External server notified"))));
    }
}
