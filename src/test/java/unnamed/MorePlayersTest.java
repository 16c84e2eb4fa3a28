/*
 * Plays YouTube, web page and nested playlist media in the single region of a started activity
 * backed by TestServer. Each player comes from its media's session and reports to `events`; play()
 * prepares a player and waits until some event arrives before starting it. The YouTube test
 * reaches the task's private listener by reflection and feeds it a proxy player, so no real player
 * is needed. Timing checks advance the main looper by fixed amounts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.oblalix.OblaLixActivity;
import tv.oblalix.redeSmiles.R;

@RunWith(RobolectricTestRunner.class)
public class MorePlayersTest {

    private TestServer server;
    private OblaLixActivity activity;
    private ScreenRegion region;
    /**
     * Records listener callbacks by name, such as "prepared" and "completed", and is compared to
     * plain lists.
     */
    final Events events = new Events(false);

    @Before
    public void setUp() throws Exception {
        server = TestServer.forPlayer();
        // Adds playlist 2 with media 21 and 22, which the nested playlist test registers and
        // plays.
        activity = TestServer.startOneRegion("\"name\": \"T\", \"allowSound\": true,"
                + " \"playlists\": [{\"id\": 2, \"name\": \"inner\", \"items\": [{\"mediaId\": 21}, {\"mediaId\": 22}]}]");
        region = activity.regions.get(0);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private Media media(int id, MediaType type, long duration, String descriptor) throws Exception {
        return TestServer.media(activity, id, type, duration, descriptor);
    }

    /**
     * Returns only after the first event is recorded, so the caller can start the player once it
     * is prepared.
     */
    private Player play(Media media) throws InterruptedException {
        Player player = media.getPlayerSession().createController(events, activity, region, 1);
        player.prepare();
        TestServer.until(() -> !events.isEmpty());
        return player;
    }

    @Test
    public void aYouTubeVideoIsCuedPlayedAndEnds() throws Exception {
        Player task = media(11, MediaType.YOUTUBE, 0, "{\"url\": \"https://www.youtube.com/watch?v=dQw4w9WgXcQ\"}")
                .getPlayerSession().createController(events, activity, region, 1);
        task.prepare();
        TestServer.until(() -> region.getView().findViewById(R.id.view_youtube_2) != null);
        // The private listener is read by reflection so the test can call its callbacks directly.
        Field field = YouTubeTask.class.getDeclaredField("playerListener");
        field.setAccessible(true);
        AbstractYouTubePlayerListener youTube = (AbstractYouTubePlayerListener) field.get(task);
        List<String> calls = new ArrayList<>();
        // The proxy records each call as its method name plus its first argument. Object methods
        // are answered without being recorded, so only player calls appear in `calls`.
        YouTubePlayer player = (YouTubePlayer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {YouTubePlayer.class},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return "YouTubePlayer";
                    }
                    calls.add(method.getName() + (args != null && args.length > 0 ? " " + args[0] : ""));
                    return null;
                });

        // Readiness plus a duration is expected to yield "prepared" before start. By the end, the
        // player has been asked for volume 100, cueVideo with the id taken from the URL, then
        // play, and ENDED adds "completed".
        youTube.onReady(player);
        youTube.onVideoDuration(player, 30f);
        assertEquals(List.of("prepared"), events);
        task.start();
        youTube.onStateChange(player, PlayerConstants.PlayerState.ENDED);
        assertEquals(List.of("setVolume 100", "cueVideo dQw4w9WgXcQ", "play"), calls);
        assertEquals(List.of("prepared", "completed"), events);
    }

    @Test
    public void videoIdsAreTakenFromEveryUrlForm() throws Exception {
        YouTubeTask task = (YouTubeTask) media(12, MediaType.YOUTUBE, 0, "{\"url\": \"\"}").getPlayerSession()
                .createController(events, activity, region, 1);
        // The id comes from short links with a query, embed and shorts paths, and watch URLs where
        // v is not the first parameter, after surrounding spaces are trimmed. Other hosts and
        // blank input give null.
        assertEquals("dQw4w9WgXcQ", task.extractVideoId("https://youtu.be/dQw4w9WgXcQ?t=3"));
        assertEquals("dQw4w9WgXcQ", task.extractVideoId("https://www.youtube.com/embed/dQw4w9WgXcQ"));
        assertEquals("dQw4w9WgXcQ", task.extractVideoId("https://youtube.com/shorts/dQw4w9WgXcQ"));
        assertEquals("dQw4w9WgXcQ", task.extractVideoId(" https://m.youtube.com/watch?feature=x&v=dQw4w9WgXcQ "));
        assertNull(task.extractVideoId("https://vimeo.com/12345678901"));
        assertNull(task.extractVideoId("   "));
    }

    @Test
    public void aWebPageShowsItsUrlReloadsAtItsIntervalAndEndsAfterItsDuration() throws Exception {
        // Reloads come every 2 s of a 5000 ms run. After 1900 ms there are none, at 2100 ms one,
        // and at 4100 ms two. "completed" arrives only after the 5100 ms mark.
        play(media(13, MediaType.WEBSITE, 5000, "{\"url\": \"https://example.org/board\", \"autoReload\": true, \"refreshInterval\": 2}")).start();
        WebView view = region.getView().findViewById(R.id.view_external_website_2);
        assertEquals("https://example.org/board", shadowOf(view).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(0, shadowOf(view).getReloadInvocations());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, shadowOf(view).getReloadInvocations());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(2, shadowOf(view).getReloadInvocations());
        assertEquals(List.of("prepared"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("prepared", "completed"), events);
    }

    @Test
    public void aNestedPlaylistPlaysItsItemsOneAfterAnother() throws Exception {
        for (int id : new int[] {21, 22}) {
            Media item = media(id, MediaType.WEBSITE, 1000, "{\"url\": \"https://example.org/" + id + "\"}");
            // Items are marked ready and registered so that the playlist can resolve and play
            // them.
            item.setReady(true);
            ContentRegistry.INSTANCE.register(item);
        }
        Player playlist = play(media(20, MediaType.PLAYLIST, 0, "{\"playlist\": 2}"));
        // The playlist's timeout is the sum of its two 1000 ms items.
        assertEquals(2000, playlist.getTimeoutMillis());
        playlist.start();
        // Successive items alternate views: item 21 loads into view_external_website_2 and item 22
        // into view_external_website_1.
        TestServer.until(() -> region.getView().findViewById(R.id.view_external_website_2) != null);
        WebView first = region.getView().findViewById(R.id.view_external_website_2);
        assertEquals("https://example.org/21", shadowOf(first).getLastLoadedUrl());
        assertTrue(TestServer.until(() -> region.getView().findViewById(R.id.view_external_website_1) != null));
        assertEquals("https://example.org/22", shadowOf((WebView) region.getView().findViewById(R.id.view_external_website_1)).getLastLoadedUrl());
        TestServer.until(() -> events.contains("completed"));
        assertEquals(List.of("prepared", "completed"), events);
    }
}
