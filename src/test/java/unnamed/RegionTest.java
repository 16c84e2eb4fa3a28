/*
 * Starts the real activity on a descriptor and PNG files written by terminal(), then watches the
 * regions' image colors change over time. shownColor reads the pixel at 0,0 of the topmost
 * ImageView, and until polls for a condition. Other cases cover status reports posted to
 * TestServer, skipped media and the placeholder, replacing media, zip unpacking and readiness, and
 * the playback watchdog. Stuck replaces a media's binding with a player that prepares but never
 * completes, so the watchdog has to end it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TestServer.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import tv.oblalix.OblaLixActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegionTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.forPlayer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Stores a descriptor with the channel's regions and the given media ("id:duration"), and their images. */
    static void terminal(String regions, String playlists, int[] colors, String... media) throws Exception {
        // Each "id:duration" becomes an IMAGE media named "m" plus the id, all sharing one
        // modified time.
        StringBuilder medias = new StringBuilder();
        for (int i = 0; i < media.length; i++) {
            String[] idAndDuration = media[i].split(":");
            medias.append(i > 0 ? ", " : "").append("{\"id\": ").append(idAndDuration[0]).append(", \"type\": \"IMAGE\", \"name\": \"m")
                    .append(idAndDuration[0]).append("\", \"modified\": \"2024-05-01 12:00:00\", \"duration\": ").append(idAndDuration[1]).append("}");
            // A color of 0 writes no image, leaving that media's folder without a playable file.
            if (colors[i] != 0) {
                File file = new File(AppEnvironment.getMediaDirectory() + idAndDuration[0], "image.png");
                file.getParentFile().mkdirs();
                Bitmap bitmap = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(colors[i]);
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
        // The regions and playlists are inserted verbatim into a 1920x1080 channel, so callers
        // must pass valid JSON fragments.
        File stored = new File(AppEnvironment.getTerminalJsonPath());
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), ("{\"descriptorVersion\": \"1.0.0\", \"modified\": \"m\", \"name\": \"T\", \"medias\": [" + medias
                + "], \"playlists\": [" + playlists + "], \"channel\": {\"width\": 1920, \"height\": 1080, \"regions\": [" + regions + "]}}").getBytes());
    }

    static int shownColor(ScreenRegion region) {
        ViewGroup view = (ViewGroup) region.getView();
        // Scans from the last child down, so the topmost ImageView with a drawable wins. Returning
        // 0 means nothing is shown, since every color used here is opaque.
        for (int i = view.getChildCount() - 1; i >= 0; i--) {
            if (view.getChildAt(i) instanceof ImageView && ((ImageView) view.getChildAt(i)).getDrawable() != null) {
                return ((BitmapDrawable) ((ImageView) view.getChildAt(i)).getDrawable()).getBitmap().getPixel(0, 0);
            }
        }
        return 0;
    }

    @Test
    public void twoRegionsShowTheirImagesInTurnScaledIntoPlaceAndAreReported() throws Exception {
        terminal("{\"id\": 1, \"playlistId\": 1, \"x\": 0, \"y\": 0, \"w\": 960, \"h\": 1080},"
                        + " {\"id\": 2, \"playlistId\": 2, \"x\": 960, \"y\": 0, \"w\": 960, \"h\": 1080}",
                "{\"id\": 1, \"name\": \"a\", \"items\": [{\"mediaId\": 1}, {\"mediaId\": 2}]},"
                        + " {\"id\": 2, \"name\": \"b\", \"items\": [{\"mediaId\": 3}, {\"mediaId\": 4}]}",
                new int[] {Color.BLUE, Color.RED, Color.GREEN, Color.YELLOW}, "1:1000", "2:1000", "3:1000", "4:1000");
        OblaLixActivity activity = Robolectric.buildActivity(OblaLixActivity.class).setup().get();
        ScreenRegion left = activity.regions.get(0);
        ScreenRegion right = activity.regions.get(1);

        int screenWidth = ScreenMetrics.forActivity(activity).getWidth();
        // Region sizes are divided by 1920 / screenWidth. For a 1280-pixel-wide screen, the factor
        // is 1.5 and 960 becomes 640; the right region's x of 960 scales the same way.
        assertEquals(Math.round(960 / (1920f / screenWidth)), left.getView().getLayoutParams().width);
        assertEquals(Math.round(960 / (1920f / screenWidth)), right.getView().getX(), 0.5);

        // Both playlists advance together and then loop: blue/green, then red/yellow, then blue
        // again on the left.
        assertTrue(until(() -> shownColor(left) == Color.BLUE && shownColor(right) == Color.GREEN));
        assertTrue(until(() -> shownColor(left) == Color.RED && shownColor(right) == Color.YELLOW));
        assertTrue(until(() -> shownColor(left) == Color.BLUE));

        // awaitAfter runs the notification and waits for a matching POST containing each of the
        // given body fragments.
        assertNotNull(server.awaitAfter(() -> StatusNotifier.getInstance().setContext(activity).notifyActivity(),
                "POST /terminal/notifyActivity/", "{\"id\":1,\"v\":\"m1\"", "\"s\":true"));
    }

    @Test
    public void missingFilesAreSkippedWithAnErrorAndWithNothingReadyThePlaceholderPlaysUntilAMediaIs() throws Exception {
        terminal("{\"id\": 1, \"playlistId\": 1, \"w\": 1920, \"h\": 1080}",
                "{\"id\": 1, \"name\": \"a\", \"items\": [{\"mediaId\": 5}, {\"mediaId\": 6}]}",
                new int[] {0, Color.RED}, "5:1000", "6:1000");
        // Media 5 gets a folder holding only a text file, so it has no valid file and is skipped
        // with an error report.
        new File(AppEnvironment.getMediaDirectory() + "5", "notes.txt").getParentFile().mkdirs();
        Files.write(new File(AppEnvironment.getMediaDirectory() + "5", "notes.txt").toPath(), "no image".getBytes());
        OblaLixActivity activity = Robolectric.buildActivity(OblaLixActivity.class).setup().get();
        ScreenRegion region = activity.regions.get(0);
        assertTrue(until(() -> shownColor(region) == Color.RED));
        assertNotNull(server.awaitAfter(() -> StatusNotifier.getInstance().setContext(activity).notifyActivity(),
                "POST /terminal/notifyActivity/", "{\"id\":5,", "\"s\":false", "No valid files found!"));

        // With media 6 also not ready, no media can play and the placeholder logs "No media to
        // play"; once 6 is ready again and 30 s pass, red returns.
        ContentRegistry.INSTANCE.getMedia(6).setReady(false);
        assertTrue(until(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("No media to play"))));
        ContentRegistry.INSTANCE.getMedia(6).setReady(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(until(() -> shownColor(region) == Color.RED));
    }

    @Test
    public void replaceMediaInterruptsTheRegion() throws Exception {
        terminal("{\"id\": 1, \"playlistId\": 1, \"w\": 1920, \"h\": 1080}",
                "{\"id\": 1, \"name\": \"a\", \"items\": [{\"mediaId\": 7}]}",
                new int[] {Color.BLUE, Color.RED}, "7:60000", "8:60000");
        OblaLixActivity activity = Robolectric.buildActivity(OblaLixActivity.class).setup().get();
        ScreenRegion region = activity.regions.get(0);
        assertTrue(until(() -> shownColor(region) == Color.BLUE));
        // Media 7 runs for 60 s, so red appearing shows the replacement interrupts the current
        // playback.
        region.replaceMedia(ContentRegistry.INSTANCE.getMedia(8));
        assertTrue(until(() -> shownColor(region) == Color.RED));
    }

    @Test
    public void anUnpackedZipCountsAsDownloadedEvenEmptyUntilItsFolderIsOlderThanTheMediaOrRemoved() throws Exception {
        terminal("{\"id\": 1, \"playlistId\": 1, \"w\": 1920, \"h\": 1080}",
                "{\"id\": 1, \"name\": \"a\", \"items\": [{\"mediaId\": 3}]}", new int[] {0}, "3:1000");
        OblaLixActivity activity = Robolectric.buildActivity(OblaLixActivity.class).setup().get();
        Media media = ContentRegistry.INSTANCE.getMedia(3);
        File empty = File.createTempFile("empty", ".zip");
        // Writes an empty but valid zip.
        new ZipOutputStream(new FileOutputStream(empty)).close();
        // DownloadCallback is an inner class, so it is created through a MediaDownloadTask
        // instance.
        UpdateCallback unpack = new MediaDownloadTask(activity, media.getData()).new DownloadCallback(media.getData(), activity);
        assertFalse(media.isReady());

        // Even an empty unpacked folder counts as downloaded. Setting the folder's time to 0 makes
        // it older than the media, and readiness drops until it is unpacked again.
        unpack.onDownloaded(empty);
        assertTrue(media.isReady());
        new File(media.getPath()).setLastModified(0);
        assertFalse(media.isReady());
        new ZipOutputStream(new FileOutputStream(empty)).close();
        unpack.onDownloaded(empty);
        assertTrue(media.isReady());
        // File.delete removes a directory only when it is empty, which holds here because the zip
        // had no entries.
        new File(media.getPath()).delete();
        assertFalse(media.isReady());
    }

    /** A descriptor whose playback never ends by itself and counts its preparations. */
    static class Stuck extends EmptyContent {
        /**
         * Counts preparations and timeouts across every player this content creates; run and
         * execute do nothing, so a playback never ends by itself.
         */
        final AtomicInteger prepared = new AtomicInteger();
        final AtomicInteger timedOut = new AtomicInteger();

        @Override
        public AbstractPlayerSession createSession(Media media) {
            return new AbstractPlayerSession(this, media) {
                @Override
                public Player createController(Player.Listener listener, OblaLixActivity activity, ScreenRegion region, int index) {
                    return new Player(this, listener, activity, region, index) {
                        @Override
                        public void run() {
                        }

                        @Override
                        public Object execute() {
                            return null;
                        }

                        @Override
                        public void work() {
                            prepared.incrementAndGet();
                            notifyPrepared();
                        }

                        @Override
                        public void onTimeout() {
                            timedOut.incrementAndGet();
                        }
                    };
                }
            };
        }
    }

    /**
     * Media 9 has duration 0 and media 10 has 1000 ms. By the time media 10 prepares, media 9 has
     * been prepared 4 times: a first try plus three retries. The watchdog fires at 130% of 1000 =
     * 1300 ms, so there is no timeout at 1250 and one at 1350.
     */
    @Test
    public void theWatchdogEndsAPlaybackAfter130PercentOfItsDurationAndZeroDurationsAreRetriedThreeTimes() throws Exception {
        terminal("{\"id\": 1, \"playlistId\": 1, \"w\": 1920, \"h\": 1080}",
                "{\"id\": 1, \"name\": \"a\", \"items\": [{\"mediaId\": 9}, {\"mediaId\": 10}]}",
                new int[] {Color.BLUE, Color.RED}, "9:0", "10:1000");
        // Only created, so the bindings can be swapped before start and resume begin playback.
        ActivityController<OblaLixActivity> controller = Robolectric.buildActivity(OblaLixActivity.class).create();
        Stuck zero = new Stuck();
        Stuck timed = new Stuck();
        ContentRegistry.INSTANCE.getMedia(9).setBinding(new MediaBinding(zero, ContentRegistry.INSTANCE.getMedia(9)));
        ContentRegistry.INSTANCE.getMedia(10).setBinding(new MediaBinding(timed, ContentRegistry.INSTANCE.getMedia(10)));
        controller.start().resume();

        assertTrue(until(() -> timed.prepared.get() > 0));
        assertEquals(4, zero.prepared.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1250));
        assertEquals(0, timed.timedOut.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, timed.timedOut.get());
    }
}
