package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The handlers a job keeps while it is not complete.
 */
public class NodeList extends CopyOnWriteArrayList<Object> {
}
