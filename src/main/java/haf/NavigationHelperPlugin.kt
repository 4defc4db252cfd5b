package haf

import de.talnolor.app.screennavigation.ScreenNavigation
import talnolor.HostActivity
import talnolor.NavigationAction
import talnolor.NavigationHandler

/**
 * Closes the side drawer when a stack is navigated to; it never takes over the navigation.
 */
class NavigationHelperPlugin(val host: ConnectionListScreen) : NavigationHandler {
    override fun handle(activity: HostActivity, screenNavigation: ScreenNavigation, stack: NavigationAction): Boolean {
        val drawerManager = host.navigationDrawerManager
        if (drawerManager != null && drawerManager.isDrawerOpen) {
            drawerManager.closeDrawer()
        }
        return false
    }
}
