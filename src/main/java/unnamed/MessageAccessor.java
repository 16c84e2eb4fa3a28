package unnamed;

/**
 * A builder whose message's fields can be read.
 */
public interface MessageAccessor extends MessageLiteOrBuilder {
}
