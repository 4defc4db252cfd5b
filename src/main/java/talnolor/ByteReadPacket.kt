/*
 * Holds a fixed chain of IoBuffer chunks as an input that is never refilled. fill returns null,
 * fillInto copies nothing and closeSource does nothing, so only the chunks given at construction
 * can be read.
 */
package talnolor

import java.nio.ByteBuffer

class ByteReadPacket(
    head: IoBuffer,
    remaining: Long,
    pool: ObjectPool<IoBuffer>
) :
    AbstractInput(head, remaining, pool) {

    init {
        // a packet never receives further chunks
        if (!noMoreChunksAvailable) {
            noMoreChunksAvailable = true
        }
    }

    /**
     * Builds a parallel chain by duplicating the head and then each following chunk in order, and
     * wraps it with the same remaining count and pool.
     */
    fun copy(): ByteReadPacket {
        val original = head
        val copied = original.duplicate()
        var current = original.next
        var last = copied
        while (current != null) {
            val currentCopy = current.duplicate()
            last.next = currentCopy
            current = current.next
            last = currentCopy
        }
        return ByteReadPacket(copied, remaining, pool)
    }

    override fun toString(): String = "ByteReadPacket($remaining bytes remaining)"

    override fun closeSource() {
    }

    override fun fill(): IoBuffer? = null

    override fun fillInto(destination: ByteBuffer, offset: Int, length: Int): Int = 0

    companion object {
        val Empty: ByteReadPacket =
            ByteReadPacket(ChunkBuffer.Empty, 0, IoBuffer.EmptyPool)
    }
}
