/*
 * Mirrors every read into a log stream by overriding each read path and closing.
 */
package talnolor

import java.io.FilterInputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * Copies every byte read from [inputData] to [logStream]. Closing this stream also closes [logStream].
 */
class TeeInputStream constructor(inputData: InputStream, private val logStream: OutputStream) : FilterInputStream(inputData) {
    /**
     * use closes the log stream even when closing the wrapped stream throws.
     */
    override fun close() = logStream.use { super.close() }
    /**
     * The end-of-stream value -1 is not logged.
     */
    override fun read() = super.read().also { if (it >= 0) logStream.write(it) }
    /**
     * Goes through the three-argument read so each byte is logged exactly once.
     */
    override fun read(b: ByteArray) = read(b, 0, b.size)

    override fun read(b: ByteArray, off: Int, len: Int): Int {
        val readBytesLength = super.read(b, off, len)
        // Zero and -1 counts write nothing to the log.
        if (readBytesLength > 0) {
            logStream.write(b, off, readBytesLength)
        }
        return readBytesLength
    }
}
