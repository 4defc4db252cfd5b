/*
 * Declares suspending read, write and skip operations over a byte channel, together with its
 * failure and closed state. The single shared instance is created lazily on first access and
 * registered with PluginExceptions.
 */
package talnolor

internal interface ByteChannelIo {
    val failure: Throwable?

    val available: Int

    val isClosed: Boolean

    fun isRecoverable(cause: Throwable): Boolean

    suspend fun writeFrame(packet: ChannelBuffer): Int
    suspend fun readPacket(headerSize: Long, size: Int): ReadPacket
    suspend fun readBytesInto(dst: ByteArray, offset: Int, byteCount: Int): Int
    suspend fun skipBytes(maxByteCount: Long): Long

    companion object {
        val instance: ByteChannelIo by lazy {
            val channel = BundleUtils.createChannel()
            PluginExceptions.register(channel)
            channel
        }
    }
}
