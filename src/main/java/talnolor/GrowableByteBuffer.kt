/*
 * Holds a byte array whose capacity only grows while the reported size stays the original length;
 * get returns a copy trimmed to that size.
 */
package talnolor

class GrowableByteBuffer(bufferWithData: ByteArray) : Counter<ByteArray>() {
    var buffer: ByteArray = bufferWithData
    var size: Int = bufferWithData.size

    init {
        set(10)
    }

    override fun get(): ByteArray {
        return buffer.copyOf(size)
    }

    override fun set(capacity: Int) {
        if (buffer.size < capacity) {
            buffer = buffer.copyOf(if (capacity < buffer.size * 2) buffer.size * 2 else capacity)
        }
    }

    override fun size(): Int {
        return size
    }
}
