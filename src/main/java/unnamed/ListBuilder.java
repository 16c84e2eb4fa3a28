/*
 * Builder over a ListMessage, begun from its default instance, that reads and edits two lists, a
 * label, a count and indexed entries. Getters read the wrapped message directly, and the two list
 * getters wrap the result in unmodifiable views, so callers can change those lists only through
 * the clear methods. Every mutating method calls ensureMutable first and returns this for
 * chaining.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class ListBuilder extends MessageBuilder implements MessageAccessor {
    public ListBuilder(byte[] bytes) {
        super(ListMessage.defaultInstance());
    }

    public final List getPrimaryList() {
        return Collections.unmodifiableList(((ListMessage) this.message).getPrimaryList());
    }

    public final String getLabel() {
        return ((ListMessage) this.message).getLabel();
    }

    public final int getCount() {
        return ((ListMessage) this.message).getCount();
    }

    public final ListEntry getEntry(int index) {
        return ((ListMessage) this.message).getEntry(index);
    }

    /**
     * Builds the given entry builder and stores the built entry at index in the wrapped message.
     */
    public final ListBuilder setEntry(int index, ListEntryBuilder value) {
        ensureMutable();
        ((ListMessage) this.message).setEntry(index, (ListEntry) value.build());
        return this;
    }

    public final List getSecondaryList() {
        return Collections.unmodifiableList(((ListMessage) this.message).getSecondaryList());
    }

    public final ListBuilder clearPrimary() {
        ensureMutable();
        ((ListMessage) this.message).clearPrimary();
        return this;
    }

    public final ListBuilder clearSecondary() {
        ensureMutable();
        ((ListMessage) this.message).clearSecondary();
        return this;
    }

}
