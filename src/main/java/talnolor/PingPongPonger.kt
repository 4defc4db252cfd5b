/*
 * Forwards each frame received from the session to sendChannel as an outgoing frame holding a byte
 * copy of its buffer. The copy is taken from byteChannel and is recycled back into it only when
 * that frame's handle is disposed.
 */
package talnolor

import java.nio.ByteBuffer

suspend fun ponger(session: WebSocketSession, byteChannel: ByteWriteChannel<ByteBuffer>, sendChannel: SendChannel<Frame.OutgoingFrame>) {
    try {
        var cause: Throwable? = null
        try {
            for (frame in session) {
                val copy = copyBuffer(frame.buffer, byteChannel, 0, 2)
                val handle =  object : DisposableHandle {
                    override fun dispose() {
                        byteChannel.recycle(copy)
                    }
                }
                val bytes = ByteArray(copy.remaining())
                copy.get(bytes)
                val outgoingFrame = Frame.OutgoingFrame(bytes, handle)
                sendChannel.send(outgoingFrame)
            }
        } catch (e: Throwable) {
            // Kept for the finally block, then rethrown, so callers still see any failure other
            // than ChannelClosedException.
            cause = e
            throw e
        } finally {
            // the consumed channel is cancelled, with the failure if there was one
            cancelConsumed(session, cause)
        }
    } catch (e: ChannelClosedException) {
        // a closed channel just ends the loop
    }
}
