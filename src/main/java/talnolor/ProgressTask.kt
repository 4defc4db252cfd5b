package talnolor

/**
 * Posted to a screen's view: kind 0 shows or hides the progress of a [LoadingScreen].
 */
class ProgressTask(val target: Any, val loading: Boolean, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            else -> (target as LoadingScreen).setLoading(loading)
        }
    }
}
