package unnamed;

import com.google.common.base.Preconditions;

import java.util.NoSuchElementException;

/**
 * An iterator over a finite sequence of elements.
 *
 * <p>Implementations need only provide {@link #get(int)}. Iterations are
 * performed using a modifiable current index position in the range {@code [0, size]}.
 */
public abstract class IndexedListIterator extends ListIteratorBase {

  /**
   * Elements are indexed from 0 to size - 1, while position may also equal size.
   */
  public final int size;
  public int position;

  /**
   * Returns the element with the specified index. This method is called by {@link #next()} and
   * {@link #previous()}.
   */
  public abstract Object get(int index);

  /** Constructs an iterator across a sequence of the given size with the given start position. */
  public IndexedListIterator(int size, int position) {
    // Fails unless 0 <= position <= size, so position == size is a valid start at the end.
    Preconditions.checkPositionIndex(position, size);
    this.size = size;
    this.position = position;
  }

  @Override
  public final boolean hasNext() {
    return position < size;
  }

  @Override
  public final boolean hasPrevious() {
    return position > 0;
  }

  @Override
  public final Object next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    // Returns the element at the current position and then moves forward by one.
    return get(position++);
  }

  @Override
  public final int nextIndex() {
    return position;
  }

  @Override
  public final Object previous() {
    if (!hasPrevious()) {
      throw new NoSuchElementException();
    }
    // Moves back first, so previous() right after next() returns the same element.
    return get(--position);
  }

  @Override
  public final int previousIndex() {
    // At the start this is -1, as the ListIterator contract requires.
    return position - 1;
  }
}
