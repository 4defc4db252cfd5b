package talnolor

/**
 * Gives the targets of a [store] that still have pending work to a [scheduler] again, e.g. after
 * the app was restarted.
 */
interface CursorProvider {
    val store: Store
    val scheduler: Scheduler

    interface Store {
        fun loadActiveTargets(): Iterable<Any?>
    }

    interface Scheduler {
        fun schedule(target: Any?, attempt: Int)
    }
}
