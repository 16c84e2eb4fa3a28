/*
 * Copies a collection's elements into an array by walking its iterator instead of trusting size().
 * The result is trimmed when the iterator yields fewer elements than size() reported, and grown by
 * about half again when it yields more. The generic overload fills the caller's array when it is
 * large enough, or else a new array of the same component type. It writes null after the last
 * element when it fills the caller's array and space is left.
 */
package unnamed

import java.util.Arrays

private val EMPTY_ARRAY: Array<Any?> = {
  emptyArray<Any?>()
}()

fun Collection<*>.toArray(): Array<out Any?> {
  when {
    // Empty collections all receive the same shared empty array.
    isEmpty() -> return EMPTY_ARRAY
    else -> {
      val it = iterator()
      // size() was nonzero but the iterator yields nothing, which is treated the same as an empty
      // collection.
      if (!it.hasNext()) return EMPTY_ARRAY
      else {
        var i = 0
        var result = kotlin.arrayOfNulls<Any?>(size)
        while (true) {
          result[i++] = it.next()
          if (i >= result.size) {
            if (!it.hasNext()) return result
            // The growth is about 1.5x, for example i = 10 gives (31 ushr 1) = 15; ushr reads the
            // product as unsigned, so a product just past Int.MAX_VALUE still halves correctly.
            var newSize = (i * 3 + 1).ushr(1)
            // When the product wraps so far that it no longer grows, the size is capped at
            // Int.MAX_VALUE - 2, and growing beyond that cap throws.
            if (newSize <= i) {
              if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
              newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
          } else if (!it.hasNext()) {
            // Fewer elements arrived than size() promised, so the array is cut to the i elements
            // actually written.
            return result.copyOf(i)
          }
        }
      }
    }
  }
}

fun <T> Collection<*>.toArray(array: Array<T>): Array<out T> {
  var result = array
  val size = this.size
  when {
    // For an empty collection, the caller's array is returned with null at index 0 when it has
    // room.
    size == 0 -> if (result.size > 0) {
      @Suppress("UNCHECKED_CAST")
      (result as Array<Any?>)[0] = null
    }
    else -> {
      val it = iterator()
      if (!it.hasNext()) {
        if (result.size > 0) {
          @Suppress("UNCHECKED_CAST")
          (result as Array<Any?>)[0] = null
        }
      } else {
        var i = 0
        // The new array copies the runtime component type of the caller's array, so its element
        // type matches.
        if (size > result.size) {
          @Suppress("UNCHECKED_CAST")
          result = (java.lang.reflect.Array.newInstance(result.javaClass.componentType, size) as Array<T>)
        }
        while (true) {
          @Suppress("UNCHECKED_CAST")
          (result as Array<Any?>)[i++] = it.next()
          if (i >= result.size) {
            if (!it.hasNext()) return result as Array<T>
            var newSize = (i * 3 + 1).ushr(1)
            if (newSize <= i) {
              if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
              newSize = Int.MAX_VALUE - 2
            }

            @Suppress("UNCHECKED_CAST")
            result = Arrays.copyOf(result, newSize) as Array<T>
          } else if (!it.hasNext()) {
            // The caller's own array is returned marked with null after the last element, while an
            // array made here is trimmed to exactly i.
            if (result === array) {
              @Suppress("UNCHECKED_CAST")
              (result as Array<Any?>)[i] = null
              @Suppress("UNCHECKED_CAST")
              return result as Array<T>
            }
            return Arrays.copyOf(result, i)
          }
        }
      }
    }
  }
  return result
}
