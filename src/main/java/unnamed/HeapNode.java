package unnamed;

/**
 * A node of an IndexedMinHeap: it knows its heap and its index there, so it can be removed
 * directly. Nodes are ordered by their Comparable order.
 */
public interface HeapNode {
    IndexedMinHeap getHeap();

    void setHeap(IndexedMinHeap heap);

    int getIndex();

    /**
     * Must track the node's position so the heap can remove it directly.
     */
    void setIndex(int index);
}
