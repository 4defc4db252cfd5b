/*
 * Opens the FAQ as a web view screen on the bottom stack.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R

import talnolor.BundleBuilder
import talnolor.TalnolorAppConfig
import talnolor.TalnolorScreen
import talnolor.HostActivity
import talnolor.UrlBuilder
import talnolor.WebViewScreen

object Faq : DefaultStackNavigationAction("faq", R.string.haf_nav_title_faq, de.talnolor.android.R.drawable.haf_menu_info) {

    override fun createScreen(activity: HostActivity): TalnolorScreen {
        return WebViewScreen().apply {
            // The URL_FAQ config value, empty if unset, is resolved against the activity by
            // UrlBuilder. The title reuses the menu entry's own string, and the tracking key is
            // "faq".
            arguments = BundleBuilder.create("de.talnolor.framework.WebViewScreen.URL", UrlBuilder.resolveUrl(activity, TalnolorAppConfig.instance.config.getString("URL_FAQ", "")))
                    .also {
                        it.putString("de.talnolor.framework.WebViewScreen.TITLE", activity.resources.getString(R.string.haf_nav_title_faq))
                        it.putString("de.talnolor.framework.WebViewScreen.EXTRA_TRACKING_KEY", "faq")
                    }
        }
    }
}
