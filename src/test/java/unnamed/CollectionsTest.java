/*
 * Plain unit tests for the collection helpers. They cover an indexed min-heap whose nodes track
 * their heap and position, a reversing iterable, a collection-to-array conversion, a sorted array
 * map with an overflow map, a comparator ordering, and an immutable array list with its iterators.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CollectionsTest {

    /**
     * A heap element that stores its owning heap and its array index, so the heap can remove it
     * directly; nodes are ordered by priority, lowest first.
     */
    static class Node implements HeapNode, Comparable<Node> {
        final int priority;
        IndexedMinHeap heap;
        int index;

        Node(int priority) {
            this.priority = priority;
        }

        public IndexedMinHeap getHeap() {
            return heap;
        }

        public void setHeap(IndexedMinHeap heap) {
            this.heap = heap;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int compareTo(Node other) {
            return Integer.compare(priority, other.priority);
        }
    }

    @Test
    public void theMinHeapKeepsItsOrderAndRemovesANodeDirectly() {
        IndexedMinHeap heap = new IndexedMinHeap();
        Node three = new Node(3);
        for (Node node : Arrays.asList(new Node(5), new Node(1), three, new Node(4), new Node(2))) {
            heap.add(node);
        }
        assertEquals(1, ((Node) heap.peek()).priority);
        // Removing node 3 from the middle of the heap clears its heap link; removing it a second
        // time returns false.
        assertTrue(heap.remove(three));
        assertNull(three.getHeap());
        List<Integer> order = new ArrayList<>();
        while (!heap.isEmpty()) {
            order.add(((Node) heap.poll()).priority);
        }
        assertEquals(Arrays.asList(1, 2, 4, 5), order);
        assertFalse(heap.remove(three));
    }

    @Test
    public void aListIsIteratedFromItsEnd() {
        List<Object> seen = new ArrayList<>();
        for (Object item : ReverseIterables.reversed(new Reversible(Arrays.asList(1, 2, 3)))) {
            seen.add(item);
        }
        assertEquals(Arrays.asList(3, 2, 1), seen);
    }

    @Test
    public void aCollectionBecomesAnArrayWhateverSizeItClaims() {
        // Both empty inputs give the same array instance, so an empty result is shared.
        assertSame(CollectionToArrayKtKt.toArray(Collections.emptyList()), CollectionToArrayKtKt.toArray(new ArrayList<>()));
        // A collection that claims two elements and yields five.
        AbstractCollection<Integer> liar = new AbstractCollection<Integer>() {
            public Iterator<Integer> iterator() {
                return Arrays.asList(1, 2, 3, 4, 5).iterator();
            }

            public int size() {
                return 2;
            }
        };
        // The array holds all five yielded elements, so the conversion works by iteration and not
        // by the claimed size.
        assertArrayEquals(new Object[] {1, 2, 3, 4, 5}, CollectionToArrayKtKt.toArray(liar));
    }

    @Test
    public void theSortedArrayMapKeepsSixteenKeysInItsArrayAndTheRestInOverflow() {
        SortedArrayMap map = new SortedArrayMap(new byte[0]) {
        };
        List<Integer> keys = new ArrayList<>();
        for (int key = 0; key < 20; key++) {
            keys.add(key);
        }
        Collections.shuffle(keys);
        for (int key : keys) {
            map.put(key, "v" + key);
        }
        assertEquals(20, map.size());
        // Of the 20 keys, 16 sit in the sorted array and 4 in the overflow, yet iteration still
        // yields keys 0 to 19 in order.
        assertEquals(16, map.getEntryCount());
        assertEquals(4, map.getOverflow().size());
        assertEquals("v7", map.get(7));
        assertEquals("v19", map.get(19));
        int expected = 0;
        for (Object entry : map.entrySet()) {
            assertEquals(expected++, ((Map.Entry<?, ?>) entry).getKey());
        }
        assertEquals("v3", map.remove(3));
        // Removing key 3 frees a slot in the array, and one overflow key moves into it, leaving 16
        // in the array and 3 in the overflow.
        assertEquals(16, map.getEntryCount());
        assertEquals(3, map.getOverflow().size());
        map.makeImmutable();
        try {
            map.put(30, "x");
            throw new AssertionError("an immutable map took a key");
        } catch (UnsupportedOperationException expectedFailure) {
            assertEquals(19, map.size());
        }
    }

    @Test
    public void anOrderingReversesCompoundsAndSortsByKey() {
        List<String> words = Arrays.asList("pear", "fig", "apple", "kiwi");
        Ordering byLength = Ordering.from((a, b) -> Integer.compare(((String) a).length(), ((String) b).length()));
        // Ties in length are broken by natural order: pear and kiwi both have four letters, and
        // kiwi sorts first.
        assertEquals(Arrays.asList("fig", "kiwi", "pear", "apple"), byLength.compound(Ordering.natural()).immutableSortedCopy(words));
        assertEquals(Arrays.asList("apple", "pear", "kiwi", "fig"), byLength.compound(Ordering.natural()).reverse().immutableSortedCopy(words));
        assertSame(byLength, Ordering.from(byLength));
        Map<String, Integer> map = new java.util.TreeMap<>(Collections.singletonMap("b", 1));
        map.put("a", 2);
        List<Object> entries = new ArrayList<>(map.entrySet());
        // onKeys compares entries by their key, here in reverse natural order, so b comes before
        // a.
        entries.sort(Ordering.natural().reverse().onKeys());
        assertEquals("b", ((Map.Entry<?, ?>) entries.get(0)).getKey());
    }

    @Test
    public void anImmutableArrayIsAListWithViewsAndTwoWayIterators() {
        // The backing array has four slots but a size of 3, so the trailing null lies outside the
        // list.
        ImmutableArray array = new ImmutableArray(new Object[] {"a", "b", "c", null}, 3);
        assertEquals(Arrays.asList("a", "b", "c"), array);
        assertEquals(Arrays.asList("b", "c"), array.subList(1, 3));
        java.util.ListIterator<Object> iterator = array.listIterator(3);
        // Starting at index 3, previous returns c and moves the cursor to 2, so previousIndex is
        // 1.
        assertEquals("c", iterator.previous());
        assertEquals(1, iterator.previousIndex());
        try {
            iterator.set("x");
            throw new AssertionError("the list changed");
        } catch (UnsupportedOperationException expected) {
        }
        Object[] copy = new Object[5];
        // Copying at offset 1 fills slots 1 to 3 and returns 4, the next free index.
        assertEquals(4, array.copyIntoArray(copy, 1));
        assertArrayEquals(new Object[] {null, "a", "b", "c", null}, copy);
        assertEquals(Collections.singletonList("only"), ObjectWrapper.wrap("only"));
        // A subclass supplies only hasNext and nextElement; next returns the element, here a boxed
        // char, and remove is refused.
        UnmodifiableIterator letters = new UnmodifiableIterator() {
            int next;

            public boolean hasNext() {
                return next < 2;
            }

            public Object nextElement() {
                return "ab".charAt(next++);
            }
        };
        assertEquals('a', letters.next());
        try {
            letters.remove();
            throw new AssertionError("the iterator removed");
        } catch (UnsupportedOperationException expected) {
        }
    }
}
