package unnamed;

/**
 * A media bound to its player descriptor; the session is made once, when first asked for.
 */
public class MediaBinding {

    private final EmptyContent descriptor;
    private final Media media;
    private AbstractPlayerSession session;

    public MediaBinding(EmptyContent descriptor, Media media) {
        this.descriptor = descriptor;
        this.media = media;
    }

    /** A media bound to a session made without a descriptor factory. */
    public MediaBinding(AbstractPlayerSession session) {
        // The session is already made, so getSession returns it and never calls createSession.
        this(session.getDescriptor(), session.getMedia());
        this.session = session;
    }

    public EmptyContent getDescriptor() {
        return descriptor;
    }

    /**
     * Synchronized so callers arriving together share one session.
     */
    public synchronized AbstractPlayerSession getSession() {
        if (session == null) {
            session = descriptor.createSession(media);
        }
        return session;
    }
}
