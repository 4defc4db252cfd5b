package talnolor

class ShortArrayBuffer(bufferWithData: ShortArray) : Counter<ShortArray>() {
    var data = bufferWithData
    var size: Int = bufferWithData.size

    init {
        set(10)
    }

    /**
     * Returns a copy cut to size, without the spare capacity.
     */
    override fun get() = data.copyOf(size)

    // Grows the buffer to at least the requested capacity, doubling it where that is larger
    override fun set(index: Int) {
        val mBuffer = data
        if (mBuffer.size < index) {
            val newSize = mBuffer.size * 2
            // Capacity 10, request 15 gives 20; request 25 gives 25.
            data = mBuffer.copyOf(if (index < newSize) newSize else index)
        }
    }

    override fun size() = size
}
