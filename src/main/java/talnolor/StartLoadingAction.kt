package talnolor

import de.talnolor.utils.UiUtils

/**
 * Listens to the loading of the route a navigator is set up with: a failure is shown, and once
 * loaded a navigation waiting to start is started with [config].
 */
class StartLoadingAction(val navigator: BaseNavigator, val config: ModuleSearchConfig?) : BaseNavigator.NavigationListener {
    override fun showMessage(message: CharSequence) {
        UiUtils.showToast(navigator.context, message)
    }

    override fun onFinished() {
        if (navigator.pendingStart) {
            navigator.pendingStart = false
            navigator.properStart(config)
        }
    }
}
