package unnamed;

/**
 * An item of a list that an ItemListener watches.
 */
public interface ListItem {
}
