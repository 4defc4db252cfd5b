package talnolor

/**
 * Copies this channel to the [destination], up to [limit] bytes.
 *
 * If copying fails, the exception is used to close the destination channel and is then rethrown.
 *
 * @return the number of bytes copied
 */
suspend fun ByteChannelIo.copyTo(destination: ByteWriteChannel, limit: Long): Long {
    // A channel cannot be copied into itself; require throws IllegalArgumentException when both
    // are the same object.
    require(this !== destination)
    // A zero limit returns before any buffer is borrowed or either channel is touched.
    if (limit == 0L) return 0L

    if (this is ByteBufferChannel && destination is ByteBufferChannel) {
        return destination.copyDirect(this, limit, null)
    }

    if (this is ByteChannelSequentialBase && destination is ByteChannelSequentialBase)
        return copyToSequential(this, destination, limit)

    return copyToImpl(this, destination, limit)
}

suspend fun copyToImpl(from: ByteChannelIo, to: ByteWriteChannel, limit: Long): Long {
    var copied = 0L

    val buffer = ChannelBuffer.pool.borrow()
    val writeChannelUnsuspended = !to.autoFlush
    try {
        while (copied != limit) {
            val remaining = limit - copied
            // Each frame is capped at the bytes still allowed, so copied never passes limit;
            // capacity 4096 with 100 remaining gives a 100-byte frame.
            buffer.resetForWrite(minOf(buffer.capacity.toLong(), remaining).toInt())

            val size = from.writeFrame(buffer)
            // -1 marks the end of the source; the count copied so far is returned.
            if (size == -1) {
                break
            }

            to.writeFully(buffer)
            copied += size

            // Without autoFlush, writes are flushed only once the source has nothing buffered,
            // batching several frames per flush.
            if (writeChannelUnsuspended && from.available() == 0) {
                to.flush()
            }
        }
    } catch (cause: Throwable) {
        to.close(cause)
        throw cause
    } finally {
        // The buffer goes back to the pool on every path, including failure.
        buffer.release(ChannelBuffer.pool)
    }

    return copied
}
