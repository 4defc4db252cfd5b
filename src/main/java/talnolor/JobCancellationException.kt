/*
 * Defines a cancellation exception that carries its job, compares by message, job and cause, and
 * records no stack frames.
 */
package talnolor

import java.util.concurrent.CancellationException

class JobCancellationException(
    message: String?,
    cause: Throwable?,
    @JvmField val job: Job
) : CancellationException(message), CopyableThrowable<Throwable> {

    init {
        // Without a cause, initCause is skipped and getCause() stays null.
        if (cause != null) {
            initCause(cause)
        }
    }

    override fun equals(other: Any?): Boolean =
        other === this ||
            other is JobCancellationException && other.message == message && other.job == job && other.cause == cause

    // the stack trace is deliberately left empty
    override fun fillInStackTrace(): Throwable {
        // super is not called, so no frames are walked.
        stackTrace = arrayOf()
        return this
    }

    /**
     * Uses the same three fields as equals, so equal instances hash alike.
     */
    override fun hashCode(): Int =
        (message!!.hashCode() * 31 + job.hashCode()) * 31 + (cause?.hashCode() ?: 0)

    override fun toString(): String = "${super.toString()}; job=$job"

    override fun createCopy(): Throwable? = null
}
