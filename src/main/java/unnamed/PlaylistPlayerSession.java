/*
 * Plays a nested playlist in one region. The controller collects the playlist's ready media when
 * it is built, then plays them one at a time. Each item gets a controller from its own session,
 * with this controller as that child's listener. When a child is prepared it is started on the UI
 * thread, and a completion or an error moves on to the next item. After the last item this
 * controller reports completion, and abort and visibility changes go to whichever child is
 * current.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import tv.oblalix.OblaLixActivity;
import tv.oblalix.player.playlist.PlaylistPlayerDescriptor;

/**
 * A playlist inside a playlist: its playback plays the ready items of the descriptor's playlist
 * in the region, one after another.
 */
public class PlaylistPlayerSession extends AbstractPlayerSession {

    public PlaylistPlayerSession(PlaylistPlayerDescriptor descriptor, Media media) {
        super(descriptor, media);
    }

    @Override
    public Player createController(Player.Listener listener, OblaLixActivity activity, ScreenRegion region, int index) {
        return new PlaylistTask(this, listener, activity, region, index);
    }

    public static class PlaylistTask extends Player implements Player.Listener {

        /**
         * Filled once in the constructor. Media missing from ContentRegistry or not ready at that
         * moment are left out for the whole playback.
         */
        private final List<Media> items = new ArrayList<>();
        /**
         * Index of the next item to play, which also equals the number of items started so far.
         */
        private int next;
        private Player current;

        public PlaylistTask(PlaylistPlayerSession session, Player.Listener listener, OblaLixActivity activity, ScreenRegion region, int index) {
            super(session, listener, activity, region, index);
            for (MediaSchedule item : ((PlaylistPlayerDescriptor) session.getDescriptor()).getPlaylist().getItems()) {
                Media media = ContentRegistry.INSTANCE.getMedia(item.getMediaId());
                if (media != null && media.isReady()) {
                    items.add(media);
                }
            }
        }

        /** The items' durations added up. */
        @Override
        public long getDuration() {
            // For example, items of 10000 and 5000 add up to 15000, and an empty list gives 0.
            long duration = 0;
            for (Media media : items) {
                duration += media.getDuration();
            }
            return duration;
        }

        @Override
        public Object execute() {
            return null;
        }

        @Override
        public void work() {
            // The playlist has nothing of its own to load, so it reports prepared at once. Its
            // children are prepared one by one later.
            notifyPrepared();
        }

        @Override
        public void run() {
            playNext();
        }

        private void playNext() {
            if (isAborted()) {
                return;
            }
            // With no ready items, the first run completes right away.
            if (next == items.size()) {
                notifyCompletion();
                return;
            }
            // next is advanced before the child is prepared, so any callback from this child leads
            // on to the following item.
            current = items.get(next++).getPlayerSession().createController(this, getActivity(), getRegion(), getIndex());
            current.prepare();
        }

        @Override
        public void onPrepared(Player player) {
            getActivity().runOnUiThread(player::start);
        }

        @Override
        public void onCompleted(Player player) {
            getActivity().runOnUiThread(() -> {
                player.onVisibilityChanged(true);
                playNext();
            });
        }

        /**
         * An aborted child does not advance the playlist.
         */
        @Override
        public void onAborted(Player player) {
        }

        @Override
        public void onError(Player player, Throwable e) {
            // A failing item is logged, told it is hidden and skipped, so the playlist goes on
            // instead of failing. This runs on the caller's thread, not posted to the UI thread.
            Log.exception(getLogger(), "Playlist item failed: %s", e, player.getMedia());
            player.onVisibilityChanged(false);
            playNext();
        }

        @Override
        public void onAbort() {
            // Only the current child is aborted, and the isAborted check in playNext keeps later
            // items from starting.
            if (current != null) {
                current.abort();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (current != null) {
                current.onVisibilityChanged(visible);
            }
        }
    }
}
