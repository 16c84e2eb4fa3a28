package unnamed;

import tv.oblalix.OblaLixActivity;

/**
 * Base of the player descriptors (tv.oblalix.player.*): what a media is to show and how. As it is,
 * it shows nothing for the media's duration, which is what a region plays while no media is ready.
 */
public class EmptyContent {

    public String modified;
    public String templateData;

    public EmptyContent() {
        // Both fields start as empty strings rather than null.
        this("", "");
    }

    public EmptyContent(String modified, String templateData) {
        this.modified = modified;
        this.templateData = templateData;
    }

    /** The descriptor's kind: its class name. */
    public String getId() {
        // A subclass named FooDescriptor gives "FooDescriptor", so renaming a class changes its
        // id.
        return getClass().getSimpleName();
    }

    public AbstractPlayerSession createSession(Media media) {
        return new AbstractPlayerSession(this, media) {
            @Override
            public Player createController(Player.Listener listener, OblaLixActivity activity, ScreenRegion region, int index) {
                return new Player(this, listener, activity, region, index) {
                    @Override
                    public void run() {
                        // Completes once the media's timeout has passed, showing nothing in the
                        // meantime.
                        activity.postDelayedSafely(this::notifyCompletion, getTimeoutMillis());
                    }

                    @Override
                    public Object execute() {
                        return null;
                    }

                    @Override
                    public void work() {
                        // Ready at once, since there is nothing to load.
                        notifyPrepared();
                    }
                };
            }
        };
    }
}
