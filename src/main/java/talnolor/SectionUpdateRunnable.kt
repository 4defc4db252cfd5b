package talnolor

/**
 * Run on the UI thread when the navigation can't go on to a further section ([kind] 1): the
 * navigation ends, [arrived] telling whether the destination was reached.
 */
class SectionUpdateRunnable(val navigator: BaseNavigator, val arrived: Boolean, val kind: Int) : Runnable {
    override fun run() {
        navigator.stopNavigation(arrived)
    }
}
