/*
 * Exercises the bound background audio service through its local binder. One source plays to
 * completion, and a second play request made during playback is dropped. A player error reaches
 * the listener, and unbinding releases the player.
 */
package tv.oblalix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BackgroundAudioServiceTest {

    @Test
    public void boundServicePlaysOnceAndReportsCompletionAndErrors() {
        String url = "http://127.0.0.1/audio/1.mp3";
        // Registers a duration of 1000 ms for this URL with the shadow player, so playback
        // completes once the looper has advanced past one second.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        BackgroundAudioService service = ((BackgroundAudioService.LocalBinder) Robolectric
                .buildService(BackgroundAudioService.class).create().get().onBind(new Intent())).getService();
        List<String> events = new ArrayList<>();
        service.setListener(new BackgroundAudioService.PlaybackListener() {
            @Override
            public void onPlaybackError() {
                events.add("error");
            }

            @Override
            public void onPlaybackComplete() {
                events.add("complete");
            }
        });

        service.play(url);
        assertTrue(service.mediaPlayer.isPlaying());
        // A second play while playing is ignored: an unknown source would otherwise fail.
        service.play("http://127.0.0.1/audio/unknown.mp3");
        // Two seconds of looper time covers the one-second track, so only its completion is
        // recorded; the ignored second source adds no error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("complete"), events);

        // Fires the error callback by hand after the completion; the listener still receives it,
        // and it is appended after the completion event.
        shadowOf(service.mediaPlayer).invokeErrorListener(1, -1004);
        assertEquals(List.of("complete", "error"), events);

        // Unbound while not playing, the player is still released.
        service.onUnbind(new Intent());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(service.mediaPlayer).getState());
    }
}
