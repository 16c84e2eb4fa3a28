package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A labelled message of two lists: the primary one of entries, the secondary one of texts.
 */
public final class ListMessage extends GeneratedMessageLite {

    /**
     * The instance every builder starts from and returns to on clear(). Its lists are fresh empty
     * ones.
     */
    private static final ListMessage DEFAULT_INSTANCE = new ListMessage();

    private String label = "";
    private List<ListEntry> primary = new ArrayList<>();
    private List<String> secondary = new ArrayList<>();

    public static ListMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public List<ListEntry> getPrimaryList() {
        return primary;
    }

    public List<String> getSecondaryList() {
        return secondary;
    }

    public String getLabel() {
        return label;
    }

    /** The number of entries in the primary list. */
    public int getCount() {
        return primary.size();
    }

    public ListEntry getEntry(int index) {
        return primary.get(index);
    }

    /** Sets the entry at the index; the index just past the end adds one. */
    public void setEntry(int index, ListEntry entry) {
        // An index equal to the size appends. Any other index past the end makes ArrayList.set
        // throw.
        if (index == primary.size()) {
            primary.add(entry);
        } else {
            primary.set(index, entry);
        }
    }

    public void clearPrimary() {
        // Swaps in a new list rather than emptying the old one, so a list already handed out by
        // getPrimaryList keeps its entries.
        primary = new ArrayList<>();
    }

    public void clearSecondary() {
        secondary = new ArrayList<>();
    }

    @Override
    protected void copyCollections() {
        // Gives this message lists of its own, so later changes to it no longer reach the lists it
        // was copied from.
        primary = new ArrayList<>(primary);
        secondary = new ArrayList<>(secondary);
    }

    @Override
    public Object dynamicMethod(int method, Object argument, Object argument2) {
        return standardMethod(method, true, DEFAULT_INSTANCE, ListMessage::new, () -> new ListBuilder(null));
    }
}
