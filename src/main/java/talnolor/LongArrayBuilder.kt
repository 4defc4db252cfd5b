/*
 * Long buffer that can grow: set(i) makes the capacity at least i, and get() returns a copy of the
 * first size elements.
 */
package talnolor

class LongArrayBuilder(bufferWithData: LongArray) : Counter<LongArray>() {

    private var buffer: LongArray = bufferWithData
    private var size: Int = buffer.size

    init {
        set(10)
    }

    override fun get(): LongArray = buffer.copyOf(size)
    override fun set(i: Int) {
        if (buffer.size < i) {
            // Growth doubles the capacity unless i is larger: with a capacity of 4, set(10) gives
            // 10, not 8.
            val newSize = buffer.size * 2
            buffer = buffer.copyOf(if (i < newSize) newSize else i)
        }
    }

    override fun size() = size
}
