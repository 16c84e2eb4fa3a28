package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A playback listener for the tests: records "prepared", "completed", "aborted" and
 * "error <message>", and starts a prepared playback when asked to, as a region does.
 */
public class Events extends CopyOnWriteArrayList<String> implements Player.Listener {

    /**
     * When true, a prepared player is started at once; when false, starting is left to the test.
     */
    private final boolean start;

    public Events(boolean start) {
        this.start = start;
    }

    /**
     * The list is copy-on-write, so callbacks from other threads can add while a test polls it.
     */
    @Override
    public void onPrepared(Player p) {
        add("prepared");
        if (start) {
            p.start();
        }
    }

    @Override
    public void onCompleted(Player p) {
        add("completed");
    }

    @Override
    public void onAborted(Player p) {
        add("aborted");
    }

    @Override
    public void onError(Player p, Throwable e) {
        add("error " + e.getMessage());
    }
}
