/*
 * Positions a cursor over a chunk's buffer, from its start to end offset, with baseOffset = offset
 * minus that span.
 */
package talnolor

class BufferCursor(var head: BufferChunk, offset: Long) {
    var buffer = head.buffer
    var position: Int
    var limit: Int
    var baseOffset: Long

    init {
        val offsets: IntArrayPair = head.offsets
        position = offsets.start
        limit = offsets.end
        baseOffset = offset - (limit - position)
    }
}
