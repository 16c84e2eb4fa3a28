/*
 * Robolectric tests of the video players in one full-screen region of a descriptor with allowSound
 * false. player() makes a media folder and descriptor through TestServer.media, then builds a
 * controller for region 0 that reports into the shared Events list. A local clip plays through
 * Robolectric's ShadowMediaPlayer, fed with a registered MediaInfo. Streams and EDN payloads are
 * fetched from the local TestServer or from a socket that never answers. The helpers find the
 * spinner or the TextureView among the region's children.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import tv.oblalix.OblaLixActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private TestServer server;
    private OblaLixActivity activity;
    /**
     * Every controller in a test reports into this list. The assertions compare it with List.of,
     * so the order of the events counts.
     */
    final Events events = new Events(false);

    @Before
    public void setUp() throws Exception {
        // Must run before startOneRegion: it resets the player's state and stores the server
        // address the activity will read.
        server = TestServer.forPlayer();
        activity = TestServer.startOneRegion("\"name\": \"T\", \"allowSound\": false");
    }

    @After
    public void tearDown() {
        server.close();
    }

    private Player player(int id, MediaType type, long duration, String descriptor) throws Exception {
        return TestServer.media(activity, id, type, duration, descriptor).getPlayerSession().createController(events, activity, activity.regions.get(0), 1);
    }

    /** Whether a spinner is left in the region. */
    private boolean spinnerShown() {
        ViewGroup region = (ViewGroup) activity.regions.get(0).getView();
        for (int i = 0; i < region.getChildCount(); i++) {
            if (region.getChildAt(i) instanceof ProgressBar) {
                return true;
            }
        }
        return false;
    }

    private TextureView textureView() throws InterruptedException {
        ViewGroup region = (ViewGroup) activity.regions.get(0).getView();
        // A one-element array lets the lambda hand the view back, since Java lambdas capture only
        // effectively final locals.
        TextureView[] found = new TextureView[1];
        // The view is added by work queued on the main looper, which until runs. The test fails
        // after ten seconds without a view.
        assertTrue(TestServer.until(() -> {
            for (int i = 0; i < region.getChildCount(); i++) {
                if (region.getChildAt(i) instanceof TextureView) {
                    found[0] = (TextureView) region.getChildAt(i);
                }
            }
            return found[0] != null;
        }));
        return found[0];
    }

    @Test
    public void aVideoFilePlaysMutedFittedToItsRegionAndEndsOnCompletion() throws Exception {
        Player player = player(51, MediaType.VIDEO, 0, "{}");
        // Joined by plain concatenation, so this names folder 51 only if the media directory path
        // ends in a separator.
        File video = new File(AppEnvironment.getMediaDirectory() + "51", "clip.mp4");
        // One byte is enough, because the shadow player plays from the MediaInfo registered next
        // rather than from the file's content.
        Files.write(video.toPath(), new byte[] {1});
        // MediaInfo takes a duration of 2000 ms and a preparation delay of 0, so preparing
        // finishes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        player.prepare();
        TextureView view = textureView();
        // The display hands the view its surface.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1920, 1080);
        assertTrue(TestServer.until(() -> events.contains("prepared")));
        // mediaPlayer is private, so reflection is used to reach it and check the shadow's data
        // source and volume.
        Field field = TextureVideoPlayer.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer mediaPlayer = (MediaPlayer) field.get(player);
        assertEquals(DataSource.toDataSource(video.getPath()), shadowOf(mediaPlayer).getDataSource());
        // A left volume of 0 follows from allowSound false.
        assertEquals(0f, shadowOf(mediaPlayer).getLeftVolume(), 0f);
        // The media was given a duration of 0, so the timeout comes from the clip's 2000 ms.
        assertEquals(2000, player.getTimeoutMillis());

        // Fitting the 1600×900 video to an 800×800 view scales it by 0.5 to 800×450. That makes
        // scaleY 450/800 and centres it with a vertical offset of (800−450)/2 = 175.
        view.layout(0, 0, 800, 800);
        ((TextureVideoPlayer) player).onVideoSizeChanged(mediaPlayer, 1600, 900);
        float[] values = new float[9];
        view.getTransform(new Matrix()).getValues(values);
        assertEquals(1f, values[Matrix.MSCALE_X], 0.01f);
        assertEquals(450f / 800, values[Matrix.MSCALE_Y], 0.01f);
        assertEquals(175f, values[Matrix.MTRANS_Y], 1f);

        player.start();
        // 2100 ms is past the clip's 2000 ms, so the shadow player completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(List.of("prepared", "completed"), events);
    }

    @Test
    public void aStreamThatFailsIsAnErrorAndOneThatDoesNotStartTimesOut() throws Exception {
        server.answer("/missing.mp4", 404, new byte[0]);
        Player failed = player(52, MediaType.VIDEO_STREAM, 0, "{\"url\": \"" + server.url() + "missing.mp4\"}");
        failed.prepare();
        assertTrue(TestServer.until(() -> events.stream().anyMatch(e -> e.startsWith("error"))));
        // The spinner stays after the error and is removed only when the player is hidden.
        assertTrue(spinnerShown());
        failed.onVisibilityChanged(false);
        assertTrue(TestServer.until(() -> !spinnerShown()));

        events.clear();
        // The socket accepts connections but never answers. With the media's duration set to 1000,
        // the only event is "error Buffering Timeout".
        try (ServerSocket silent = new ServerSocket(0)) {
            player(53, MediaType.VIDEO_STREAM, 1000, "{\"url\": \"http://127.0.0.1:" + silent.getLocalPort() + "/live\"}").prepare();
            assertTrue(TestServer.until(() -> !events.isEmpty()));
            assertEquals(List.of("error Buffering Timeout"), events);
        }
    }

    @Test
    public void anEdnPayloadNamesTheVideoAndTheUrlsItReportsTo() throws Exception {
        // A payload without its video fails, and the next one is still prepared.
        server.answer("/empty", "{\"data\": {}}");
        // This payload has no mediaUrl, so preparing the controller made from its session fails.
        JsonServicePlayer empty = (JsonServicePlayer) player(55, MediaType.EDN, 0, "{\"url\": \"" + server.url() + "empty\"}").getSession();
        // The session is polled until it has fetched its payload.
        assertTrue(TestServer.until(empty::isReady));
        empty.createController(events, activity, activity.regions.get(0), 1).prepare();
        assertTrue(TestServer.until(() -> events.stream().anyMatch(e -> e.startsWith("error"))));
        events.clear();

        server.answer("/edn", "{\"data\": {\"mediaUrl\": \"" + server.url() + "ad.mp4\", \"impressionUrl\": \"" + server.url()
                + "seen\", \"errorUrl\": \"" + server.url() + "failed\"}}").answer("/ad.mp4", 404, new byte[0]);
        Player player = player(54, MediaType.EDN, 0, "{\"url\": \"" + server.url() + "edn\"}");
        JsonServicePlayer session = (JsonServicePlayer) player.getSession();
        session.isReady();
        assertTrue(TestServer.until(session::isReady));
        // The controller is rebuilt from the ready session, so it carries the payload's URLs.
        player = session.createController(events, activity, activity.regions.get(0), 1);
        player.prepare();
        assertTrue(TestServer.until(() -> events.stream().anyMatch(e -> e.startsWith("error"))));
        // The controller's description is the payload's impressionUrl and its name is the
        // errorUrl.
        assertEquals(server.url() + "seen", player.getDescription());
        assertEquals(server.url() + "failed", player.getName());
        // The mediaUrl was requested, and its 404 answer caused the error event.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET /ad.mp4")));
        player.onVisibilityChanged(false);
        assertTrue(TestServer.until(() -> !spinnerShown()));
    }
}
