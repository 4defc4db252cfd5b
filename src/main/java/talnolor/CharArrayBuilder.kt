/*
 * Holds a char array whose live part is its first length chars; set grows the backing array and
 * get returns a trimmed copy.
 */
package talnolor

class CharArrayBuilder(bufferWithData: CharArray) : Counter<CharArray>() {
    var buffer = bufferWithData
    var length = bufferWithData.size

    init {
        set(10)
    }

    override fun get(): CharArray {
        return buffer.copyOf(length)
    }

    override fun set(index: Int) {
        if (buffer.size < index) {
            // For example, a 4-char buffer asked for index 10 doubles to 8, which is too small, so
            // it grows to 10.
            var newSize = buffer.size * 2
            if (newSize < index) {
                newSize = index
            }
            buffer = buffer.copyOf(newSize)
        }
    }

    override fun size(): Int {
        return length
    }
}
