/*
 * Pools heap ByteBuffers of one fixed size on top of ObjectPool. Each reused buffer is cleared and
 * set back to big-endian order before use.
 */
package talnolor

import java.nio.ByteBuffer
import java.nio.ByteOrder

class ByteBufferPool
    constructor(
        size: Int = 2000,
        val bufferSize: Int = 4096
    ) : ObjectPool<ByteBuffer>(size) {


        override fun reset(instance: ByteBuffer): ByteBuffer {
            instance.clear()
            instance.order(ByteOrder.BIG_ENDIAN)
            return instance
        }

        override fun create(): ByteBuffer {
            return ByteBuffer.allocate(bufferSize)
        }

        // Any buffer with a different capacity, or any direct buffer, fails the check with
        // IllegalStateException.
        override fun validate(instance: ByteBuffer) {
            check(instance.capacity() == bufferSize)
            check(!instance.isDirect)
        }
    }
