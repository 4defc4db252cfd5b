/*
 * Brings the activity's navigation chrome in line with the current screen. It hides the keyboard
 * and closes the options menu. It then takes the MAIN screen, or the DETAILS screen if there is no
 * MAIN screen, and stops if neither exists. For that screen it sets the drawer or back button
 * state, bottom navigation, toolbar visibility and the map screen. Drawer state is set before
 * bottom navigation visibility, because that visibility reads isDrawerEnabled.
 */
package talnolor

import de.talnolor.app.menu.navigationactions.LiveMap
import de.talnolor.app.menu.navigationactions.MobilityMap
import de.talnolor.spf.R
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ViewUtils
import android.view.View

class NavigationUiUpdater(val activity: TalnolorBaseActivity) : Refreshable {
    override fun refresh() {
        activity.contentFrame?.let { AppUtils.hideKeyboard(activity, it) }
        activity.closeOptionsMenu()
        val screen = activity.navigation.getScreen(TalnolorViewHost.ViewMode.MAIN) ?: activity.navigation.getScreen(
            TalnolorViewHost.ViewMode.DETAILS,
        )
        screen?.let {
            ScreenUtils.updateNavigationBanner(activity, screen.supportsNavigationBanner())
            activity.invalidateOptionsMenu()
            if (activity.hasNavigationDrawer() && activity.navigationDrawerManager != null) {
                activity.navigationDrawerManager?.apply {
                    closeDrawer()
                    setSwipeWhenDisabled(screen.supportsNavigationDrawer())
                    if (activity.navigation.currentAction != null && activity.navigationDrawerManager != null) {
                        val mainScreen = activity.navigation.getScreen(TalnolorViewHost.ViewMode.MAIN)
                        val detailScreen = activity.navigation.getScreen(TalnolorViewHost.ViewMode.DETAILS)
                        // A back stack of 0 or 1 entries counts as a single screen.
                        val isSingleScreen = activity.navigation.getBackStackSize() <= 1
                        activity.navigationDrawerManager?.let {
                            if (it.isDrawerDisabled) {
                                // without a drawer, deeper screens get a back button instead
                                activity.getAppBar()?.setBackButtonVisible(!isSingleScreen)
                            } else {
                                // The drawer is enabled only at the root, and only when the main
                                // or detail screen supports the drawer and has no internal back
                                // states. Example: with a back stack size of 2, the drawer is
                                // disabled whatever the screens support.
                                it.setDrawerEnabled(isSingleScreen && (
                                        mainScreen != null &&
                                                mainScreen.supportsNavigationDrawer() &&
                                                !mainScreen.hasInternalBackStates() ||
                                                detailScreen != null &&
                                                detailScreen.supportsNavigationDrawer() &&
                                                !detailScreen.hasInternalBackStates()
                                        ))
                            }
                        }
                    }
                }
            } else if (!activity.hasNavigationDrawer()) {
                // Activities without a drawer have both the drawer and swipe opening turned off.
                activity.navigationDrawerManager?.setDrawerEnabled(false)
                activity.navigationDrawerManager?.setSwipeWhenDisabled(false)
            }
            // Bottom navigation is shown only when the drawer ended up enabled above and the
            // screen supports it.
            ViewUtils.setVisible(
                activity.navigationMenuView,
                activity.isDrawerEnabled() && screen.supportsBottomNavigation(),
            )
            activity.refreshNavigation()
            val screenToCheck = activity.navigation.getScreen(TalnolorViewHost.ViewMode.MAIN)
            // Toolbar visibility is changed only for a main screen shown inline. If it is shown as
            // a dialog, or as a dialog on tablets in a tablet layout, the toolbar is left as it
            // is.
            if (screenToCheck != null && !screenToCheck.showsDialog && !(AppUtils.isTabletLayout && screenToCheck.showsDialogOnTablets())) {
                activity.findViewById<View>(R.id.toolbar)
                    ?.setVisibility(if (screenToCheck.hidesAppBarOnShow()) View.GONE else View.VISIBLE)
            }

            // The map screen is updated when it is visible, or when a LiveMap or MobilityMap
            // action is current with more than one back stack entry.
            if (activity.mapScreen?.isVisible == true || (activity.navigation.getBackStackSize() > 1 && (activity.navigation.currentAction == LiveMap || activity.navigation.currentAction == MobilityMap))) {
                activity.updateMapScreen()
            }
        }
    }
}
