/*
 * Robolectric tests of the terminal sync and the download queue, run against a local TestServer.
 * setUp clears state left by earlier tests, points the stored server address at the local server
 * and writes an "Old" descriptor whose modified value the first sync must send. The two sync tests
 * start OblaLixActivity, then poll the recorded requests and the files on disk. The two download
 * tests call DownloadManager directly: one records retry delays through a replaced TaskScheduler,
 * and the other checks duplicate and offline enqueueing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TestServer.until;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.oblalix.Launcher;
import tv.oblalix.OblaLixActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Launcher.JobHost.class)
public class SyncTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private TestServer server;
    private File stored;

    @Before
    public void setUp() throws Exception {
        // This runs before the descriptor path is read, so that getTerminalJsonPath is worked out
        // afresh rather than from an earlier test's cached base path.
        TestServer.resetState();
        server = new TestServer();
        // Mode 0 is MODE_PRIVATE. url() ends in "/", so the player asks for paths such as
        // "/terminal/sync/...".
        app.getSharedPreferences("tv.oblalix.PREFS", 0).edit().putString("server.address", server.url()).commit();
        stored = new File(AppEnvironment.getTerminalJsonPath());
        stored.getParentFile().mkdirs();
        // The first sync sends "old" as its modified query. When nothing gets installed,
        // storedName reads back "Old".
        Files.write(stored.toPath(), "{\"descriptorVersion\": \"1.0.0\", \"modified\": \"old\", \"name\": \"Old\"}".getBytes());
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * The entry is only complete once the ZipOutputStream closes at the end of the try block, so
     * toByteArray must come after it.
     */
    static byte[] zip(String name, String content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private String storedName() throws IOException {
        // The pattern matches the whole text and keeps only the group: {"name": "New"} gives New.
        // It needs exactly one space after the colon and a name of word characters only. With no
        // match, the whole file comes back, so a failing assertEquals shows the file's contents.
        return new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8).replaceFirst("^.*?\"name\": \"(\\w+)\".*$", "$1");
    }

    @Test
    public void aNewDescriptorIsInstalledAndReloadedAndItsContentUnpacked() throws Exception {
        // The /terminal/notify prefix also answers /terminal/notifyPlaylistsSync/, because
        // TestServer matches by prefix.
        server.answer("/terminal/sync/", "{\"descriptorVersion\": \"1.0.0\", \"modified\": \"new\", \"name\": \"New\","
                        + " \"medias\": [{\"id\": 5, \"type\": \"IMAGE\", \"name\": \"m\", \"modified\": \"2024-05-01 12:00:00\"}],"
                        + " \"templates\": [{\"id\": 6, \"name\": \"t\", \"modified\": \"x\"}]}")
                .answer("/media/zip/5", 200, zip("image.png", "png"))
                .answer("/template/download/6", 200, zip("template.json", "{\"id\": 6, \"name\": \"t\", \"modified\": \"x\"}"))
                .answer("/terminal/notify", "");
        // Media folder 99 is not in the new descriptor, so the sync should move it to the trash
        // directory.
        File unused = new File(AppEnvironment.getMediaDirectory(), "99");
        unused.mkdirs();

        // setup() takes the activity through create, start and resume, and the sync request
        // follows from that without any further call.
        OblaLixActivity activity = Robolectric.buildActivity(OblaLixActivity.class).setup().get();

        assertNotNull(server.await("GET /terminal/sync/" + AppEnvironment.getDeviceId(app) + "?modified=old"));
        // until pumps the main looper while waiting. All three results must hold together: the
        // media is unpacked, the template is loaded and folder 99 is gone.
        assertTrue(until(() -> new File(AppEnvironment.getMediaDirectory(), "5/image.png").exists()
                && ContentRegistry.INSTANCE.getTemplate(6).getTemplateLoaded() && !unused.exists()));
        assertEquals("New", activity.getTerminal().getName());
        assertEquals("New", storedName());
        // Installing leaves a .backup file next to the stored descriptor.
        assertTrue(new File(stored + ".backup").exists());
        assertTrue(ContentRegistry.INSTANCE.getMedia(5).isReady());
        assertNotNull(server.await("GET /terminal/notifyPlaylistsSync/"));
        assertTrue(new File(AppEnvironment.getMediaTrashDirectory(), "99").exists());
    }

    @Test
    public void aBrokenOrUnchangedAnswerLeavesTheStoredDescriptor() throws Exception {
        // Truncated JSON, which must not replace the stored descriptor.
        server.answer("/terminal/sync/", "{\"descriptorVersion\": ");
        OblaLixActivity activity = Robolectric.buildActivity(OblaLixActivity.class).setup().get();
        assertNotNull(server.await("GET /terminal/sync/"));
        // Waiting until the queue is empty keeps the first round's work out of the second round.
        assertTrue(until(() -> DownloadManager.getInstance().getPendingCount() == 0));

        server.answer("/terminal/sync/", "{\"error\": \"ERROR_ALREADY_SYNCHRONIZED\"}");
        // Clearing the recorded requests stops await from matching the first round's request.
        server.requests.clear();
        activity.checkForUpdate();
        assertNotNull(server.await("GET /terminal/sync/"));
        assertTrue(until(() -> DownloadManager.getInstance().getPendingCount() == 0));

        assertEquals("Old", storedName());
        // Neither refusal may leave a backup or a temporary file behind.
        assertFalse(new File(stored + ".backup").exists());
        assertFalse(new File(stored + ".tmp").exists());
        // await returns null only after its ten seconds of polling, so this line alone takes that
        // long.
        assertNull(server.await("GET /terminal/notifyPlaylistsSync/"));
    }

    @Test
    public void failedDownloadsAreRetriedWithBackOffUpToFiveAttempts() {
        DownloadManager manager = DownloadManager.getInstance();
        manager.setContext(app);
        // No request reaches the server: the test calls onError itself.
        DownloadTask task = new DownloadTask(DownloadTask.UpdateType.MEDIA, server.url() + "media/zip/1", "/tmp/media-1.zip");
        DownloadJob job = new DownloadJob("download", task);
        manager.pendingDownloads.put(task.getKey(), job);
        List<Long> delays = new ArrayList<>();
        // The retries are recorded here instead of being run.
        job.scheduler = new TaskScheduler() {
            @Override
            public void schedule(NamedTask again, long delayMs) {
                delays.add(delayMs);
            }
        };
        // attempts is set before each call. The delays go 10000 for attempt 1, then 20000, 40000
        // and 80000, doubling each time. Attempt 5 schedules nothing and removes the job from
        // pendingDownloads.
        for (job.attempts = 1; job.attempts <= 5; job.attempts++) {
            manager.onError(job, new IOException("refused"));
        }
        assertEquals(List.of(10000L, 20000L, 40000L, 80000L), delays);
        assertFalse(manager.pendingDownloads.containsKey(task.getKey()));
    }

    @Test
    public void duplicateDownloadsAreDroppedAndNothingIsQueuedOffline() {
        DownloadManager manager = DownloadManager.getInstance();
        manager.setContext(app);
        // The same URL and target twice: a pending count of 1 shows the second enqueue was
        // dropped.
        for (int i = 0; i < 2; i++) {
            DownloadTask task = new DownloadTask(DownloadTask.UpdateType.MEDIA, server.url() + "media/zip/1", "/tmp/media-1.zip");
            task.setDelay(60000);
            manager.enqueue(task, "test");
        }
        assertEquals(1, manager.getPendingCount());
        // This empties the queue so the offline case starts from zero.
        manager.reset();

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the next enqueue adds nothing to the queue.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        manager.enqueue(new DownloadTask(DownloadTask.UpdateType.MEDIA, server.url() + "media/zip/2", "/tmp/media-2.zip"), "test");
        assertEquals(0, manager.getPendingCount());
    }
}
