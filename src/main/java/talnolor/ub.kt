/*
 * Runs as a two-state coroutine body bound to h. On the first run it sets label to 1 and passes
 * h.c and itself to dw.u, returning the suspension marker if that call suspends; on resume it
 * continues from label 1. Afterwards, if h.a has no active observers, it calls f(null) on the job
 * stored in h.f, if there is one, and clears h.f. Both invoke and create build fresh instances
 * sharing the same h.
 */
package talnolor

@fz(c = "androidx.lifecycle.BlockRunner\$cancel\$1", f = "CoroutineLiveData.kt", l = [187], m = "invokeSuspend")
class ub(val h: wb<Any?>, completion: pu<Any?>?) : g93(2, completion), um0<xv, pu<in jo3>, Any?> {
    /**
     * Label 0 means the body has not started, and 1 means dw.u has been called; any other value
     * makes invokeSuspend throw.
     */
    var label: Int = 0

    override fun invoke(scope: xv, continuation: pu<in jo3>): Any? {
        return ub(h, continuation as pu<Any?>).invokeSuspend(jo3.a)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = yv.COROUTINE_SUSPENDED
        val state = this.label
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            eg.F(result)
        }
        else {
            eg.F(result)
            val timeout = this.h.c
            this.label = 1
            if (dw.u(timeout, this) == suspended) {
                return suspended
            }
        }
        // This check runs only after dw.u has completed, whether directly or on resume, so the
        // observer state is read after the wait on h.c.
        if (!this.h.a.hasActiveObservers()) {
            val job = this.h.f
            if ((job != null)) {
                job.f(null)
            }
            this.h.f = null
        }
        return jo3.a
    }

    override fun create(value: Any?, completion: pu<*>): pu<jo3> {
        return ub(h, completion as pu<Any?>)
    }
}
