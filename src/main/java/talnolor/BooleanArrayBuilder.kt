/*
 * Wraps a boolean array as a Counter, keeping the logical size apart from a backing buffer that
 * can only grow.
 */
package talnolor

import java.util.Arrays

class BooleanArrayBuilder(bufferWithData: BooleanArray) : Counter<BooleanArray>() {

    private var buffer: BooleanArray
    private var size: Int

    init {
        buffer = bufferWithData
        size = bufferWithData.size
        set(10)
    }

    override fun get(): BooleanArray {
        // Copies only the first size elements, so spare capacity is never returned.
        return Arrays.copyOf(buffer, size)
    }

    override fun size(): Int {
        return size
    }

    override fun set(newSize: Int) {
        val oldSize = buffer.size
        if (oldSize < newSize) {
            // The new capacity is the larger of double the old length and the request. For
            // example, length 8 with a request of 10 grows to 16, and length 3 grows to 10.
            val tmp = Arrays.copyOf(
                buffer,
                if (newSize < oldSize * 2) oldSize * 2 else newSize
            )
            buffer = tmp
        }
    }
}
