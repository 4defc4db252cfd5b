package talnolor

/**
 * Runs a piece of work while holding the lock of a store, so concurrent users of the store see it
 * as one step.
 */
interface SyncGuard {
    /** The work run under the guard; [provideData] gives its result. */
    fun interface DataProvider {
        fun provideData(): Any?
    }
}
