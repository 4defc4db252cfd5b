/*
 * Holds shared zero-capacity instances, created once on first access.
 */
package talnolor

import java.nio.ByteBuffer

object EmptyBuffers {
    val EMPTY_BUFFER: ByteBuffer = ByteBuffer.allocate(0)
    val EMPTY_HOLDER = EmptyHolder(0)
}
