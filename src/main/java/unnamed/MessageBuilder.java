package unnamed;

/**
 * Builds a message: the first change copies the message it started from, and build() hands it
 * out (after which a change copies it again), unless a required field is missing.
 */
public abstract class MessageBuilder implements MessageAccessor {

    protected final GeneratedMessageLite defaultInstance;
    public GeneratedMessageLite message;
    /**
     * True while message may also be the default instance or a result already built. ensureMutable
     * copies it before any change.
     */
    private boolean shared = true;

    protected MessageBuilder(GeneratedMessageLite defaultInstance) {
        this.defaultInstance = defaultInstance;
        this.message = defaultInstance;
    }

    protected final void ensureMutable() {
        if (shared) {
            message = message.copy();
            shared = false;
        }
    }

    public GeneratedMessageLite build() {
        // A missing required field throws here, and the builder is left as it was.
        if (!message.isInitialized()) {
            throw new MissingFieldsException(message);
        }
        // The returned message is now shared, so the next change copies it instead of altering it.
        shared = true;
        return message;
    }

    /** Back to the default message. */
    public MessageBuilder clear() {
        message = defaultInstance;
        shared = true;
        return this;
    }
}
