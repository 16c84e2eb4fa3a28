package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A region's playlist as it plays: the playlist's items in order (shuffled on each round when the
 * playlist says so), giving only media that are ready and active, within their item's dates and
 * time windows, and whose session is ready.
 */
public class BackgroundPlaylist {

    public static final Logger logger = LoggerFactory.getLogger(BackgroundPlaylist.class);

    private final Playlist playlist;
    private final List<MediaSchedule> order = new ArrayList<>();
    private int position;

    public BackgroundPlaylist(Context context, Playlist playlist) {
        this.playlist = playlist;
    }

    /** True when some item can play now. */
    public synchronized boolean isReady() {
        // Tries items in playlist order and does not move the position that next() uses.
        for (MediaSchedule item : playlist.getItems()) {
            if (playable(item, new Date()) != null) {
                return true;
            }
        }
        return false;
    }

    /** The next media that can play now, or null when none can. */
    public synchronized Media next() {
        Date now = new Date();
        // At most as many tries as there are items, so it ends even when nothing plays. An empty
        // playlist gives null at once.
        for (int tried = 0; tried < playlist.getItems().size(); tried++) {
            // The first call starts here because order starts empty. A new round refills the order
            // and reshuffles it, so one call may span two rounds.
            if (position >= order.size()) {
                order.clear();
                order.addAll(playlist.getItems());
                if (playlist.getShuffle()) {
                    Collections.shuffle(order);
                }
                position = 0;
            }
            Media media = playable(order.get(position++), now);
            if (media != null) {
                return media;
            }
        }
        return null;
    }

    private static Media playable(MediaSchedule item, Date now) {
        Media media = ContentRegistry.INSTANCE.getMedia(item.getMediaId());
        if (media == null || !media.isReady() || !media.isActive()
                || (item.getStart() != null && now.before(item.getStart()))
                || (item.getEnd() != null && now.after(item.getEnd()))) {
            return null;
        }
        // Null or empty schedules mean no time-of-day limit; otherwise one matching window is
        // enough.
        if (item.getSchedules() != null && !item.getSchedules().isEmpty()) {
            boolean inWindow = false;
            for (TimeWindow window : item.getSchedules()) {
                inWindow |= window.contains(now);
            }
            if (!inWindow) {
                return null;
            }
        }
        // The session says last: a service's data, a feed's items.
        try {
            // A session that fails counts as not playable, so one broken media does not stop the
            // rest of the playlist.
            AbstractPlayerSession session = media.getPlayerSession();
            session.refresh();
            return session.isReady() ? media : null;
        } catch (RuntimeException e) {
            Log.exception(logger, "No session for %s", e, media);
            return null;
        }
    }
}
