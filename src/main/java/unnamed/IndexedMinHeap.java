/*
 * Keeps HeapNode elements in an array-backed binary min-heap ordered by their Comparable
 * implementation. Each node records its owning heap and its array slot, so it can be removed from
 * the middle in logarithmic time. add, removeAt, siftUp, siftDown and swap keep those
 * back-references in step with the array. peekSafe, remove and poll lock on this, while add and
 * removeAt take no lock of their own. The size lives in a volatile field changed through an
 * AtomicIntegerFieldUpdater, so size() reads it without locking.
 */
package unnamed;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class IndexedMinHeap {
   // Accessed through sizeUpdater, which looks the field up by name.
   private volatile int _size$volatile;
   public HeapNode[] heap;
   public static final AtomicIntegerFieldUpdater sizeUpdater = AtomicIntegerFieldUpdater.newUpdater(IndexedMinHeap.class, "_size$volatile");

   public IndexedMinHeap() {
   }

   public static final AtomicIntegerFieldUpdater getSizeUpdater() {
      return sizeUpdater;
   }

   public final HeapNode peek() {
      HeapNode[] nodes = this.heap;
      // Slot 0 holds the minimum. This returns null before the first add allocates the array, and
      // also once the heap is emptied, because removeAt nulls the vacated slot.
      return nodes != null ? nodes[0] : null;
   }

   public final int size() {
      return sizeUpdater.get(this);
   }

   public final boolean isEmpty() {
      return this.size() == 0;
   }

   public final void setSize(int value) {
      sizeUpdater.set(this, value);
   }

   public final void add(HeapNode node) {
      node.setHeap(this);
      HeapNode[] result = this.ensureCapacity();
      int index = this.size();
      this.setSize(index + 1);
      result[index] = node;
      node.setIndex(index);
      this.siftUp(index);
   }

   /**
    * Starts with four slots and doubles when full, e.g. size 4 in a 4-slot array grows to 8. add
    * calls this before incrementing size, so the new index always fits.
    */
   public final HeapNode[] ensureCapacity() {
      HeapNode[] result = this.heap;
      if (result == null) {
         result = new HeapNode[4];
         this.heap = result;
      } else if (this.size() >= result.length) {
         result = Arrays.copyOf(result, this.size() * 2);
         this.heap = result;
      }

      return result;
   }

   public final HeapNode peekSafe() {
      HeapNode node;
      synchronized (this) {
         node = this.peek();
      }
      return node;
   }

   public final boolean remove(HeapNode node) {
      boolean removed;
      synchronized (this) {
         if (node.getHeap() == null) {
            removed = false;
         } else {
            this.removeAt(node.getIndex());
            removed = true;
         }
      }
      return removed;
   }

   public final HeapNode removeAt(int index) {
      HeapNode[] nodes = this.heap;
      // Size is decremented first, so size() now names the last slot. The removed node is swapped
      // there, and the node moved into index is sifted up if it is smaller than its parent,
      // otherwise down.
      this.setSize(this.size() - 1);
      if (index < this.size()) {
         this.swap(index, this.size());
         int j = (index - 1) / 2;
         if (index > 0) {
            HeapNode node = nodes[index];
            HeapNode parent = nodes[j];
            if (((Comparable) node).compareTo(parent) < 0) {
               this.swap(index, j);
               this.siftUp(j);
            } else {
               this.siftDown(index);
            }
         } else {
            this.siftDown(index);
         }
      }

      // The removed node now sits just past the live range; clearing its heap and setting its
      // index to -1 marks it detached, which remove checks through getHeap.
      HeapNode removed = nodes[this.size()];
      removed.setHeap(null);
      removed.setIndex(-1);
      nodes[this.size()] = null;
      return removed;
   }

   public final HeapNode poll() {
      HeapNode node;
      synchronized (this) {
         node = this.size() > 0 ? this.removeAt(0) : null;
      }
      return node;
   }

   public final void siftUp(int n) {
      while (n > 0) {
         HeapNode[] nodes = this.heap;
         int p = (n - 1) / 2;
         HeapNode parent = nodes[p];
         HeapNode node = nodes[n];
         if (((Comparable) parent).compareTo(node) <= 0) {
            break;
         }

         this.swap(n, p);
         n = p;
      }
   }

   public final void siftDown(int n) {
      while (true) {
         // min starts as the left child 2n+1 and l becomes the right child 2n+2, e.g. n=1 gives
         // children 3 and 4. The loop stops once the left child is outside the live range;
         // otherwise it picks the smaller child and swaps while the parent is larger.
         int l = n * 2;
         int min = l + 1;
         if (min >= this.size()) {
            break;
         }

         HeapNode[] nodes = this.heap;
         l += 2;
         if (l < this.size()) {
            HeapNode right = nodes[l];
            HeapNode left = nodes[min];
            if (((Comparable) right).compareTo(left) < 0) {
               min = l;
            }
         }

         HeapNode node = nodes[n];
         HeapNode child = nodes[min];
         if (((Comparable) node).compareTo(child) <= 0) {
            break;
         }

         this.swap(n, min);
         n = min;
      }
   }

   public final void swap(int i, int j) {
      HeapNode[] nodes = this.heap;
      HeapNode second = nodes[j];
      HeapNode first = nodes[i];
      nodes[i] = second;
      nodes[j] = first;
      second.setIndex(i);
      first.setIndex(j);
   }
}
