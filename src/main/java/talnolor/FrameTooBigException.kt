/*
 * Exception carrying a rejected frame's size. createCopy lets coroutine stack-trace recovery
 * duplicate it, and the copy keeps the original as its cause.
 */
package talnolor

import kotlinx.coroutines.CopyableThrowable

class FrameTooBigException(private val frameSize: Long) : Exception(), CopyableThrowable<FrameTooBigException> {
    override val message
        get() = "Frame is too big: $frameSize"

    override fun createCopy(): FrameTooBigException? {
        return FrameTooBigException(frameSize).also { it.initCause(this) }
    }
}
