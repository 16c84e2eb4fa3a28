package unnamed;

import java.util.List;

/**
 * A list seen from its end: element i is the list's element size - 1 - i.
 */
public class Reversible {

    private final List<?> list;

    public Reversible(List<?> list) {
        this.list = list;
    }

    public int size() {
        return list.size();
    }

    public Object get(int index) {
        // Index 0 is the last element; with size 5, get(1) reads element 3.
        return list.get(list.size() - 1 - index);
    }
}
