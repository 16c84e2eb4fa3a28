/*
 * Tests audio playback in two forms. An audio media is played in a screen region by its own player
 * with a waveform view, and a background playlist is played through the bound audio service. Each
 * test writes media folders holding a one-byte file whose duration is registered with the shadow
 * MediaPlayer. It then starts the activity on a single-region terminal and advances the main
 * looper, or fires error callbacks by hand, to drive playback.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import tv.oblalix.Launcher;
import tv.oblalix.OblaLixActivity;
import tv.oblalix.player.audio.VisualizerView;
import tv.oblalix.redeSmiles.R;
import tv.oblalix.service.BackgroundAudioService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Launcher.VisualizerHost.class)
public class AudioTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private TestServer server;
    private BackgroundAudioService service;
    /**
     * Collects the events from players prepared in these tests; the tests assert on their order
     * and clear the list between steps.
     */
    final Events events = new Events(true);

    @Before
    public void setUp() throws Exception {
        server = TestServer.forPlayer();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        service = (BackgroundAudioService) Robolectric.buildService(BackgroundAudioService.class).create().get();
        // Binding the audio service is answered with the instance built here, so the test can
        // inspect the same MediaPlayer that the app drives.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackgroundAudioService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** An audio media's folder with its file, which the test MediaPlayer knows to last the duration. */
    private static String audio(int id, int durationMs, String descriptor) throws Exception {
        // The path joins the media directory and the id directly, so the folder is named by the id
        // alone; the file holds a single byte, since only the duration registered with the shadow
        // matters.
        File file = new File(AppEnvironment.getMediaDirectory() + id, "track.mp3");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {1});
        Files.write(new File(file.getParentFile(), Media.DESCRIPTOR_FILE).toPath(), descriptor.getBytes());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return file.getPath();
    }

    /**
     * Builds the terminal JSON from the given media list, adding a bgap object when bgap isn't
     * null, and starts the activity on one region.
     */
    private OblaLixActivity activity(String medias, String bgap) throws Exception {
        return TestServer.startOneRegion("\"name\": \"T\", \"medias\": [" + medias + "]" + (bgap != null ? ", \"bgap\": " + bgap : ""));
    }

    /**
     * Reads the player's private mediaPlayer field by reflection; if the player is not a
     * VisualizerAudioPlayer, get throws.
     */
    private static MediaPlayer mediaPlayerOf(Player player) throws Exception {
        Field field = VisualizerAudioPlayer.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(player);
    }

    /**
     * Creates a controller for the media on the first region, prepares it, and waits for a
     * prepared event, failing the test if none arrives in time.
     */
    private Player prepared(OblaLixActivity activity, int id) throws Exception {
        Player player = ContentRegistry.INSTANCE.getMedia(id).getPlayerSession().createController(events, activity, activity.regions.get(0), 1);
        player.prepare();
        assertTrue(TestServer.until(() -> events.contains("prepared")));
        return player;
    }

    @Test
    public void anAudioMediaPlaysItsFileWithItsWaveformAtItsVolumeAndEndsOnCompletion() throws Exception {
        audio(31, 3000, "{\"volume\": 0.4}");
        OblaLixActivity activity = activity("{\"id\": 31, \"type\": \"AUDIO\", \"name\": \"a\", \"modified\": \"2024-05-01 12:00:00\"}", null);
        Player player = prepared(activity, 31);
        // The timeout equals the 3000 ms duration registered for the file.
        assertEquals(3000, player.getTimeoutMillis());
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer mediaPlayer = mediaPlayerOf(player);
        assertTrue(mediaPlayer.isPlaying());
        assertEquals(0.4f, shadowOf(mediaPlayer).getLeftVolume(), 0.001f);
        VisualizerView view = activity.regions.get(0).getView().findViewById(R.id.view_audio_2);
        assertEquals(View.VISIBLE, view.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("prepared", "completed"), events);

        // Released when its playback ends, the player can still be aborted; a released
        // MediaPlayer throws, as on a device.
        shadowOf(mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        player.onVisibilityChanged(true);
        player.abort();
        assertEquals(List.of("prepared", "completed", "aborted"), events);
    }

    @Test
    public void aPlayerErrorOrAnUnreadableFileFailsThePlaybackAndTheNextStillPrepares() throws Exception {
        audio(32, 3000, "{\"volume\": 0.4}");
        // Media 33 is registered to throw when its data source is set, so preparing it fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(audio(33, 3000, "{}")), new IOException("unreadable"));
        OblaLixActivity activity = activity("{\"id\": 32, \"type\": \"AUDIO\", \"name\": \"a\", \"modified\": \"2024-05-01 12:00:00\"},"
                + " {\"id\": 33, \"type\": \"AUDIO\", \"name\": \"b\", \"modified\": \"2024-05-01 12:00:00\"}", null);
        Player player = prepared(activity, 32);

        // An I/O error during playback of media 32 yields an error event after the prepared event;
        // the event text only has to start with error.
        shadowOf(mediaPlayerOf(player)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("prepared", events.get(0));
        assertTrue(events.get(1).startsWith("error"));

        events.clear();
        ContentRegistry.INSTANCE.getMedia(33).getPlayerSession().createController(events, activity, activity.regions.get(0), 1).prepare();
        assertTrue(TestServer.until(() -> !events.isEmpty()));
        assertTrue(events.get(0).startsWith("error"));
        events.clear();
        // Preparing media 32 again after both failures checks that the failures left it playable.
        prepared(activity, 32);
    }

    @Test
    public void aPermissionTheUserGrantsAfterADenialCounts() {
        // The cache is cleared first, so a result cached by an earlier test can't answer the first
        // check.
        PermissionUtils.permissionCache.clear();
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        assertFalse(PermissionUtils.hasPermission(Manifest.permission.RECORD_AUDIO, app));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // After the user grants the permission, the check has to see the new state rather than the
        // cached denial.
        assertTrue(PermissionUtils.hasPermission(Manifest.permission.RECORD_AUDIO, app));
    }

    @Test
    public void theBackgroundPlaylistPlaysItsItemsInTurnThroughTheBoundServiceAndMovesOnAfterAnError() throws Exception {
        String first = audio(41, 2000, "{}");
        String second = audio(42, 2000, "{}");
        activity("{\"id\": 41, \"type\": \"AUDIO\", \"name\": \"a\", \"modified\": \"2024-05-01 12:00:00\"},"
                        + " {\"id\": 42, \"type\": \"AUDIO\", \"name\": \"b\", \"modified\": \"2024-05-01 12:00:00\"}",
                "{\"id\": 9, \"name\": \"music\", \"items\": [{\"mediaId\": 41}, {\"mediaId\": 42}]}");
        // Starting the activity with a bgap playlist hands the first item to the bound service.
        assertEquals(DataSource.toDataSource(first), shadowOf(service.mediaPlayer).getDataSource());
        // 2100 ms passes the end of the 2000 ms track, so the service moves on to media 42.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(DataSource.toDataSource(second), shadowOf(service.mediaPlayer).getDataSource());
        // After an error on the last item, the playlist wraps around to the first one, and the
        // service plays it.
        shadowOf(service.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(first), shadowOf(service.mediaPlayer).getDataSource());
        assertTrue(service.mediaPlayer.isPlaying());
    }
}
