/*
 * Array-backed ObjectWrapper that exposes the first length elements of a given array, starting at
 * index 0. EMPTY is a shared zero-length instance.
 */
package unnamed;

import com.google.common.base.Preconditions;

import java.util.Objects;

public class ImmutableArray extends ObjectWrapper {
	public static final ObjectWrapper EMPTY;
	/**
	 * The array is stored as passed and returned as-is by getElements. Slots at or beyond length
	 * are never read.
	 */
	public final transient Object[] elements;
	public final transient int length;

	public ImmutableArray(Object[] array, int length) {
		this.elements = array;
		this.length = length;
	}

	@Override
	public int copyIntoArray(Object[] array, int offset) {
		// Copies only the first length slots and returns the index just past them. For example,
		// offset 3 with length 4 returns 7.
		System.arraycopy(this.elements, 0, array, offset, this.length);
		return offset + this.length;
	}

	@Override
	public Object[] getElements() {
		return this.elements;
	}

	@Override
	public Object get(int index) {
		Preconditions.checkElementIndex(index, this.length);
		Object element = this.elements[index];
		// A null slot within range makes get throw NullPointerException instead of returning null.
		Objects.requireNonNull(element);
		return element;
	}

	@Override
	public int getStartIndex() {
		return 0;
	}

	@Override
	public int getEndIndex() {
		return this.length;
	}

	@Override
	public boolean isPartial() {
		return false;
	}

	@Override
	public int size() {
		return this.length;
	}

    static {
        EMPTY = new ImmutableArray(new Object[0], 0);
    }
}
