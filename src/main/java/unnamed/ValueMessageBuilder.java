/*
 * Builds a ValueMessage starting from the default instance; each setter calls ensureMutable before
 * writing to the message and returns this for chaining.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Builds a ValueMessage.
 */
public final class ValueMessageBuilder extends MessageBuilder {

    public ValueMessageBuilder(DefaultConstructorMarker marker) {
        super(ValueMessage.getDefaultInstance());
    }

    public ValueMessageBuilder setValue(int value) {
        ensureMutable();
        ((ValueMessage) message).setValue(value);
        return this;
    }

    public ValueMessageBuilder addAllItems(Iterable<Long> values) {
        ensureMutable();
        ((ValueMessage) message).addAllItems(values);
        return this;
    }
}
