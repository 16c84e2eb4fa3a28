package unnamed;

import java.util.Iterator;

/**
 * An iterator whose elements come from nextElement().
 */
public interface ElementCursor extends Iterator<Object> {
    /**
     * Supplies the elements that this iterator walks through.
     */
    Object nextElement();
}
