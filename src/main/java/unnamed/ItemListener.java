/*
 * Callback for a list item that changed at an index, or was removed from it.
 */
package unnamed;

public interface ItemListener {

    void onItemChanged(ListItem item, int index, boolean isNew);

    void onItemRemoved(ListItem item, int index);

}
