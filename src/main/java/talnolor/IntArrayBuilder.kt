/*
 * Accumulates ints in a growable buffer that starts from the given data.
 */
package talnolor

internal class IntArrayBuilder(bufferWithData: IntArray) : Counter<IntArray>() {
    var buffer = bufferWithData
    var size: Int = bufferWithData.size

    init {
        // Guarantees at least 10 slots before any writes.
        ensureCapacity(10)
    }

    override fun build(): IntArray = buffer.copyOf(size)

    override fun ensureCapacity(requiredCapacity: Int) {
        if (buffer.size < requiredCapacity) {
            // Grows to at least double, e.g. 10 slots needing 11 become 20.
            buffer = buffer.copyOf(requiredCapacity.coerceAtLeast(2 * buffer.size))
        }
    }

    override fun position() = size
}
