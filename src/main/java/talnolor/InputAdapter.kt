/*
 * Presents a coroutine byte channel as a blocking InputStream. Each read hands the caller's buffer
 * to the ReadLoop, whose loop takes each buffer from suspendForBuffer, fills it with readAvailable
 * and posts the byte count as result. The reads are synchronized, so only one buffer is in flight
 * at a time. Closing cancels the channel, the reader job and the loop's pending continuation.
 */
package talnolor

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.cancel
import kotlinx.coroutines.Job
import java.io.InputStream
import java.util.concurrent.CancellationException

class InputAdapter(
    parent: Job,
    private val channel: ByteReadChannel,
) : InputStream() {

    init {
        // Constructing the stream on the AppHelpers dispatcher throws IllegalStateException, since
        // its message refuses blocking primitives there.
        check(CurrentThreadDispatcher.current() != AppHelpers) {
            "Using blocking primitives on this dispatcher is not allowed. Consider using async channel instead or use blocking primitives in withContext(Dispatchers.IO) instead."
        }
    }

    private var singleByte: ByteArray? = null
    private val reader = Job(parent)
    private val inputAdapter = ReadLoop(parent)

    override fun available(): Int = channel.availableForRead

    @Synchronized
    override fun close() {
        super.close()
        channel.cancel()
        if (!reader.isCompleted) {
            reader.cancel()
        }
        with(inputAdapter) {
            handle?.dispose()
            // Failing the continuation stops the loop from waiting for another buffer after close.
            continuation.resumeWith(Result.failure(CancellationException("Stream closed")))
        }
    }

    @Synchronized
    override fun read(): Int {
        // The one-byte buffer is created on the first single-byte read and reused afterwards.
        val singleByte = singleByte ?: ByteArray(1).also { singleByte = it }
        val rc = inputAdapter.read(singleByte, 0, 1)
        return when (rc) {
            -1 -> -1
            // Masking turns a signed byte such as -1 into 255, keeping -1 free for end of stream.
            1 -> singleByte[0].toInt() and 0xFF
            else -> throw IllegalStateException("rc should be 1 or -1 but got $rc")
        }
    }

    @Synchronized
    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        return inputAdapter.read(buffer, offset, length)
    }

    inner class ReadLoop(parent: Job) : AbstractInputAdapter(parent) {
        override suspend fun loop() {
            var rc = 0
            while (true) {
                // hand the last read count back and wait for the next buffer
                result = rc
                rc = channel.readAvailable(suspendForBuffer() as ByteArray, offset, length)
                // -1 means the channel is exhausted: the reader job completes and -1 is posted as
                // the final result before the loop ends.
                if (rc == -1) {
                    reader.complete()
                    result = rc
                    return
                }
            }
        }
    }
}
