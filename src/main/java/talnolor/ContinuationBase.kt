/*
 * Holds a coroutine continuation's context and caches its intercepted form, so the context's
 * interceptor is asked only once until release.
 */
package talnolor

abstract class ContinuationBase : BaseContinuation {

    private val _context: CollectContext?
    @Transient
    private var intercepted: Continuation<Any?>? = null

    constructor(completion: Continuation<Any?>?, context: CollectContext?) : super(completion) {
        _context = context
    }
    /**
     * Throws if the object was built with a null context.
     */
    override val context: CollectContext get() = _context!!

    /**
     * Takes the context from the completion, so a null completion yields a null context.
     */
    constructor(completion: Continuation<Any?>?) : this(completion, completion?.context) {
    }
    fun intercepted(): Continuation<Any?> =
        intercepted
                ?: (context[ContinuationInterceptor.Key]?.interceptContinuation(this) ?: this)
                    .also { intercepted = it }

    override fun releaseIntercepted() {
        val intercepted = intercepted
        if (intercepted != null && intercepted !== this) {
            context[ContinuationInterceptor.Key]!!.releaseContinuation(intercepted)
        }
        // After release the cache holds ReleasedMarker instead of a continuation.
        this.intercepted = ReleasedMarker
    }
}
