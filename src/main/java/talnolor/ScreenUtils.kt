package talnolor

/**
 * Screen helpers that need the host activity.
 */
object ScreenUtils {
    /**
     * Activates the navigation banner of the host activity when the screen now shown supports it,
     * else deactivates it.
     */
    @JvmStatic
    fun updateNavigationBanner(activity: android.app.Activity, visible: Boolean) {
        (activity as? haf.ConnectionListScreen)?.navigationBannerView?.setNavigationActivated(visible)
    }
}
