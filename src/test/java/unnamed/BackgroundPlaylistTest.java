/*
 * Tests how the background playlist picks the next media. Only ready media registered in the
 * content registry are returned, either in list order or as a shuffled round. Items outside their
 * date range or weekly time windows are skipped, which can leave nothing ready.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackgroundPlaylistTest {

    @Before
    public void setUp() throws Exception {
        // The registry and the files are reset before each test, so ids left by other tests are
        // not found.
        TestServer.resetState();
        ContentRegistry.INSTANCE.clear();
    }

    /**
     * Registers a media with the given id and readiness, with a placeholder image file in its
     * folder, and returns a schedule entry for it that has no dates or windows.
     */
    private static MediaSchedule item(int id, boolean ready) throws Exception {
        MediaData data = new MediaData();
        data.setId(id);
        File file = new File(AppEnvironment.getMediaDirectory() + id, "image.png");
        file.getParentFile().mkdirs();
        file.createNewFile();
        Media media = new Media(data, null);
        media.setReady(ready);
        ContentRegistry.INSTANCE.register(media);
        MediaSchedule item = new MediaSchedule();
        item.setMediaId(id);
        return item;
    }

    private static List<Integer> next(BackgroundPlaylist playlist, int count) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ids.add(playlist.next().getId());
        }
        return ids;
    }

    @Test
    public void readyMediaPlayInOrderOrShuffledEachRound() throws Exception {
        Playlist playlist = new Playlist();
        playlist.setItems(Arrays.asList(item(1, true), item(2, false), item(3, true), item(4, true)));
        // Media 2 is not ready, so it is skipped; five calls over the three ready items give 1, 3,
        // 4 and then wrap around to 1, 3.
        assertEquals(Arrays.asList(1, 3, 4, 1, 3), next(new BackgroundPlaylist(RuntimeEnvironment.getApplication(), playlist), 5));

        playlist.setShuffle(true);
        BackgroundPlaylist shuffled = new BackgroundPlaylist(RuntimeEnvironment.getApplication(), playlist);
        // A shuffled round of three covers each ready media exactly once, in any order.
        Set<Integer> round = new HashSet<>(next(shuffled, 3));
        assertEquals(new HashSet<>(Arrays.asList(1, 3, 4)), round);
    }

    @Test
    public void itemsPlayOnlyWithinTheirDatesAndTimeWindows() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        MediaSchedule ended = item(1, true);
        ended.setEnd(yesterday.getTime());
        MediaSchedule notStarted = item(2, true);
        notStarted.setStart(new Date(System.currentTimeMillis() + 86400000L));
        MediaSchedule otherHours = item(3, true);
        TimeWindow window = new TimeWindow();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Converts tomorrow's Calendar day, numbered 1 to 7 from Sunday, into 1 to 7 from Monday;
        // for example, Friday (6) gives (6 + 5) % 7 + 1 = 5. Since only tomorrow is allowed, the
        // window excludes today.
        window.setDays(Arrays.asList((tomorrow.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1));
        otherHours.setSchedules(Arrays.asList(window));
        Playlist playlist = new Playlist();
        playlist.setItems(Arrays.asList(ended, notStarted, otherHours));
        BackgroundPlaylist background = new BackgroundPlaylist(RuntimeEnvironment.getApplication(), playlist);

        assertNull(background.next());
        assertEquals(false, background.isReady());
    }
}
