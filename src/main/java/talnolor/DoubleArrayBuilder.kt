/*
 * Collects doubles into a growable buffer and builds an array trimmed to the filled length.
 */
package talnolor

internal class DoubleArrayBuilder(bufferWithData: DoubleArray) : PrimitiveArrayBuilder<DoubleArray>() {
    private var buffer = bufferWithData
    private var size = buffer.size

    init {
        // Keeps size at the incoming array's length and only ensures room for at least 10
        // elements.
        ensureCapacity(10)
    }

    /** Returns [buffer] copied to fit [size] exactly. */
    override fun build(): DoubleArray = buffer.copyOf(size)

    override fun ensureCapacity(requiredCapacity: Int) {
        if (buffer.size < requiredCapacity) {
            // Grows to the larger of the request and double the length. For example, a length of
            // 10 needing 11 becomes 20.
            buffer = buffer.copyOf(requiredCapacity.coerceAtLeast(buffer.size * 2))
        }
    }

    override val position: Int
        get() = size
}
