package talnolor

import de.talnolor.app.screennavigation.ScreenNavigation

/**
 * Back press of a screen shown as a dialog: the screen is left through the navigation, or
 * dismissed when it is not part of one.
 */
class DialogBackCallback(val screen: TalnolorScreen, enabled: Boolean) : BackPressCallback(enabled) {
    override fun handleBack() {
        val navigation = (screen.activity as? ScreenNavigationProvider)?.screenNavigation
        if (navigation == null || !navigation.goBack()) {
            isEnabled = false
            screen.dismissAllowingStateLoss()
        }
    }
}
