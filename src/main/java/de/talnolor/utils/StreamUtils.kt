package de.talnolor.utils

import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/** Helpers for streams and cached files. */
object StreamUtils {
    /** Closes the stream, ignoring null and any error on closing. */
    @JvmStatic
    fun closeStream(stream: Closeable?) {
        try {
            stream?.close()
        } catch (e: IOException) {
            // nothing left to do with a stream that does not close
        }
    }

    /** Reads the stream to its end as UTF-8 text; the stream stays open. */
    @JvmStatic
    @Throws(IOException::class)
    fun copyToString(input: InputStream): String = String(input.readBytes(), Charsets.UTF_8)

    /** Copies the stream to its end into [output]; both stay open. */
    @JvmStatic
    @Throws(IOException::class)
    fun copyToStream(input: InputStream, output: OutputStream): Long = input.copyTo(output)

    /** Deletes the file, or the directory with all it holds. */
    @JvmStatic
    fun deleteCache(file: File?): Boolean = file?.deleteRecursively() ?: false
}
