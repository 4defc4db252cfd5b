/*
 * Suspends until the ktor channel ends, then returns all its remaining bytes.
 */
package talnolor

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.core.readBytes

suspend fun ByteReadChannel.toByteArray(): ByteArray {
    val packet = readRemaining(limit = Long.MAX_VALUE, headerSizeHint = 0)
    return packet.readBytes()
}
