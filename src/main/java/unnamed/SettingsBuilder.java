/*
 * Fluent builder over a SettingsMessage begun from its default instance, with paired set and clear
 * methods for string fields, accessors for two timestamps, and bulk edits to two map fields. Every
 * mutating method calls ensureMutable before touching the message and returns this, so calls
 * chain. The map methods reach the maps through getMutableTags and getMutableLabels and change
 * them in place instead of replacing them.
 */
package unnamed;

import java.util.Map;

public final class SettingsBuilder extends MessageBuilder implements MessageAccessor {
    public SettingsBuilder(byte[] bytes) {
        super(SettingsMessage.defaultInstance());
    }

    /**
     * Reads straight from the wrapped message; only writers call ensureMutable.
     */
    public final long getUpdatedAt() {
        return ((SettingsMessage) this.message).getUpdatedAt();
    }

    public final SettingsBuilder setUpdatedAt(final long updatedAt) {
        ensureMutable();
        ((SettingsMessage) this.message).setUpdatedAt(updatedAt);
        return this;
    }

    /**
     * Owner, host, path, name, title and description each pair a setter with a clear method that
     * delegates to the message's own clear.
     */
    public final SettingsBuilder setOwner(final String owner) {
        ensureMutable();
        ((SettingsMessage) this.message).setOwner(owner);
        return this;
    }

    public final SettingsBuilder clearOwner() {
        ensureMutable();
        ((SettingsMessage) this.message).clearOwner();
        return this;
    }

    public final SettingsBuilder setHost(final String host) {
        ensureMutable();
        ((SettingsMessage) this.message).setHost(host);
        return this;
    }

    public final SettingsBuilder clearHost() {
        ensureMutable();
        ((SettingsMessage) this.message).clearHost();
        return this;
    }

    public final SettingsBuilder setPath(final String path) {
        ensureMutable();
        ((SettingsMessage) this.message).setPath(path);
        return this;
    }

    public final SettingsBuilder clearPath() {
        ensureMutable();
        ((SettingsMessage) this.message).clearPath();
        return this;
    }

    public final long getCreatedAt() {
        return ((SettingsMessage) this.message).getCreatedAt();
    }

    public final SettingsBuilder setCreatedAt(final long createdAt) {
        ensureMutable();
        ((SettingsMessage) this.message).setCreatedAt(createdAt);
        return this;
    }

    /**
     * Empties the tags map in place; clearTags() followed by putAllTags(m) leaves exactly m's
     * entries.
     */
    public final SettingsBuilder clearTags() {
        ensureMutable();
        ((SettingsMessage) this.message).getMutableTags().clear();
        return this;
    }

    /**
     * Merges into the existing tags: a key already present takes the value from values, and
     * repeated calls accumulate entries instead of resetting them. The raw Map lets any key and
     * value types through at compile time.
     */
    public final SettingsBuilder putAllTags(final Map values) {
        ensureMutable();
        ((SettingsMessage) this.message).getMutableTags().putAll(values);
        return this;
    }

    public final SettingsBuilder clearLabels() {
        ensureMutable();
        ((SettingsMessage) this.message).getMutableLabels().clear();
        return this;
    }

    /**
     * Same in-place merge as putAllTags, applied to the labels map.
     */
    public final SettingsBuilder putAllLabels(final Map values) {
        ensureMutable();
        ((SettingsMessage) this.message).getMutableLabels().putAll(values);
        return this;
    }

    public final SettingsBuilder setName(final String name) {
        ensureMutable();
        ((SettingsMessage) this.message).setName(name);
        return this;
    }

    public final SettingsBuilder clearName() {
        ensureMutable();
        ((SettingsMessage) this.message).clearName();
        return this;
    }

    public final SettingsBuilder setTitle(final String title) {
        ensureMutable();
        ((SettingsMessage) this.message).setTitle(title);
        return this;
    }

    public final SettingsBuilder clearTitle() {
        ensureMutable();
        ((SettingsMessage) this.message).clearTitle();
        return this;
    }

    public final SettingsBuilder setDescription(final String description) {
        ensureMutable();
        ((SettingsMessage) this.message).setDescription(description);
        return this;
    }

    public final SettingsBuilder clearDescription() {
        ensureMutable();
        ((SettingsMessage) this.message).clearDescription();
        return this;
    }
}
