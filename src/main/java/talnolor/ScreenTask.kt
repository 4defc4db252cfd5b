package talnolor

/**
 * A task a screen hands to a menu action or posts; [kind] selects what it does with [target]
 * (kind 5: the refresh action of a request options screen, which refreshes the target).
 */
class ScreenTask(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            else -> (target as Refreshable).refresh()
        }
    }
}
