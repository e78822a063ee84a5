/*
 * Copies a collection's elements into an array by walking its iterator. The array is sized from
 * the reported size, but the iterator decides how many elements end up in it, so a collection that
 * grows or shrinks during the copy still yields exactly the elements seen. Both functions use the
 * same rule to grow the array and to trim it when the iterator ends early. The second function
 * fills a caller-supplied array when that array is large enough.
 */
package app.util.collect

/**
 * This one zero-length array is shared by every empty result, so copying an empty collection
 * allocates nothing.
 */
private val EMPTY_ARRAY: Array<Any?> = arrayOfNulls<Any>(0)

fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    // Both the reported size and the iterator are checked, so a collection that reports elements
    // but yields none also returns the shared empty array.
    if (size == 0) return EMPTY_ARRAY
    val iterator = collection.iterator()
    if (!iterator.hasNext()) return EMPTY_ARRAY
    @Suppress("UNCHECKED_CAST")
    var result = arrayOfNulls<Any>(size) as Array<Any?>
    var i = 0
    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext()) return result
            // Grow by about half, falling back to the largest allowed size on overflow
            var newSize = ((result.size * 3 + 1) ushr 1)
            // Worked number: a full array of 10 grows to (10 * 3 + 1) ushr 1 = 15; when the
            // computed size is not larger, it is capped as described above.
            if (newSize <= result.size) {
                if (result.size >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }

            result = result.copyOf(newSize)
        } else {
            // The iterator ran out before the array filled, so the array is trimmed to the i
            // elements actually written.
            if (!iterator.hasNext()) return result.copyOf(i)
        }
    }
}

/**
 * The result takes the component type of array rather than Any; a null array throws
 * NullPointerException.
 */
fun toArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    if (array == null) throw NullPointerException()
    val size = collection.size
    if (size == 0) {
        // For an empty collection, a non-empty caller array gets null in slot 0 and is returned as
        // is.
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }
    @Suppress("UNCHECKED_CAST")
    var destination = if (size <= array.size) array
    else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    var index = 0
    while (true) {
        destination[index++] = iterator.next()
        if (index >= destination.size) {
            if (!iterator.hasNext()) return destination
            // Grow by about half, falling back to the largest allowed size on overflow
            var newSize = ((destination.size * 3 + 1) ushr 1)
            if (newSize <= destination.size) {
                if (destination.size >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }

            destination = destination.copyOf(newSize)
        } else {
            if (!iterator.hasNext()) {
                // A caller-supplied array that was large enough is terminated with null
                if (destination === array) {
                    array[index] = null
                    return array
                }
                // Only an array this function created is trimmed; the caller's array keeps its
                // length.
                return destination.copyOf(index)
            }
        }
    }
}
