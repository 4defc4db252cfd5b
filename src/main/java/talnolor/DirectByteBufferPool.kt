/*
 * Pools direct ByteBuffers that all share one fixed size; the no-argument constructor passes 2000
 * as the pool capacity and 4096 as the size.
 */
package talnolor

import java.nio.ByteBuffer
import java.nio.ByteOrder

internal class DirectByteBufferPool(maxCapacity: Int, private val bufferSize: Int) : DefaultPool<ByteBuffer>(maxCapacity) {

    constructor() : this(2000, 4096)

    override fun clearInstance(instance: ByteBuffer): ByteBuffer {
        instance.clear()
        // The byte order is reset as well as the position and limit, because a previous borrower
        // may have switched it.
        instance.order(ByteOrder.BIG_ENDIAN)
        return instance
    }

    override fun produceInstance(): ByteBuffer = ByteBuffer.allocateDirect(bufferSize)

    override fun validateInstance(instance: ByteBuffer) {
        check(instance.capacity() == bufferSize)
        check(instance.isDirect)
    }
}
