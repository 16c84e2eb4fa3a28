/*
 * Holds a script's argument values in order and gives them by index.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The values a script passes, by index.
 */
public class ArgumentList {

    private final List<Value> values;

    public ArgumentList(Value... values) {
        // Copied into an ArrayList, so the list doesn't share the varargs array.
        this.values = new ArrayList<>(Arrays.asList(values));
    }

    /** The indices, in order. */
    public Iterator<Integer> indices() {
        // With three values the iterator yields 0, 1 and 2.
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            indices.add(i);
        }
        return indices.iterator();
    }

    public Value get(int index) {
        return values.get(index);
    }
}
