package talnolor

import de.talnolor.app.screennavigation.ScreenNavigation

/**
 * Asked before a stack is shown; a handler that returns true has navigated elsewhere itself and
 * the stack is not shown.
 */
interface NavigationHandler {
    fun handle(activity: HostActivity, screenNavigation: ScreenNavigation, stack: NavigationAction): Boolean
}
