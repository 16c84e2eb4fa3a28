/*
 * Fluent builder over a ConfigMessage begun from its default instance; each setter calls
 * ensureMutable before writing the label or timestamp into the message and returns this, so calls
 * can be chained.
 */
package unnamed;

public final class ConfigBuilder extends MessageBuilder implements MessageAccessor {
    public ConfigBuilder(byte[] bytes) {
        super(ConfigMessage.defaultInstance());
    }

    public final ConfigBuilder setLabel(final String label) {
        ensureMutable();
        ((ConfigMessage) this.message).setLabel(label);
        return this;
    }

    public final ConfigBuilder setTimestamp(final long timestamp) {
        ensureMutable();
        ((ConfigMessage) this.message).setTimestamp(timestamp);
        return this;
    }
}
