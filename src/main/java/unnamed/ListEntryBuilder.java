/*
 * Builds ListEntry messages from the default instance. setName writes the builder's message and
 * returns the builder for chaining.
 */
package unnamed;

/**
 * Builds a ListEntry.
 */
public final class ListEntryBuilder extends MessageBuilder {

    public ListEntryBuilder() {
        super(ListEntry.getDefaultInstance());
    }

    public ListEntryBuilder setName(String name) {
        ensureMutable();
        ((ListEntry) message).name = name;
        return this;
    }
}
