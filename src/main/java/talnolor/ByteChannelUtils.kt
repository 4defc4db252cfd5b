/*
 * Small ByteReadChannel helpers; copyAndClose copies at most limit bytes, closes out, then returns
 * the copied count.
 */
package talnolor

internal fun ByteReadChannel.isClosedAndEmpty(): Boolean = isRecoverable(null)

internal suspend fun ByteReadChannel.copyAndClose(out: ByteWriteChannel, limit: Long): Long =
    copyTo(out, limit).also {
        out.close()
    }

internal suspend fun ByteReadChannel.readRemaining(): ByteReadPacket =
    readPacket(Long.MAX_VALUE, 0)
