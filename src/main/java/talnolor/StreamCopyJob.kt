/*
 * Copies an InputStream into the writer's channel through one pooled buffer until end of stream. A
 * failure closes the channel with its cause, and the buffer and stream are released either way.
 */
package talnolor

import java.io.InputStream
import java.nio.ByteBuffer

private suspend fun StreamCopyJob(
    writer: ChannelWriterScope,
    bufferPool: BufferPool<ByteBuffer>,
    stream: InputStream
) {
    val buffer = bufferPool.borrow()
    try {
        while (true) {
            buffer.clear()
            val bytesRead = stream.read(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.remaining())
            if (bytesRead < 0) {
                break
            } else if (bytesRead == 0) {
                continue
            }
            buffer.position(buffer.position() + bytesRead)
            // After a 100-byte read, flip gives position 0 and limit 100.
            buffer.flip()
            writer.writeChannel().writeFully(buffer)
        }
    } catch (ex: Throwable) {
        writer.writeChannel().close(ex)
    } finally {
        bufferPool.recycle(buffer)
        stream.close()
    }
}
