package talnolor

import de.talnolor.app.screennavigation.ScreenNavigation

/**
 * A navigation stack of the host: its tag names it, and populate fills the host's view areas when
 * the stack is shown.
 */
interface NavigationAction {
    val tag: String

    fun populate(activity: HostActivity, screenNavigation: ScreenNavigation)
}
