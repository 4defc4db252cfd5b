/*
 * Secondary menu entry that opens the configured INFO_URL in a web view, picking a line web view
 * screen when line push is enabled and a plain web view otherwise.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import talnolor.BundleBuilder
import talnolor.TalnolorAppConfig
import talnolor.TalnolorScreen
import talnolor.HostActivity
import talnolor.LineWebViewScreen
import talnolor.UrlBuilder
import talnolor.WebViewScreen

object OnTime : DefaultStackNavigationAction(
    "ontime",
    R.string.haf_nav_title_ontime,
    de.talnolor.android.R.drawable.haf_menu_ontime
) {

    override val isSecondary = true

    override fun createScreen(activity: HostActivity): TalnolorScreen {
        // The URL is read on every call, so a settings change shows up the next time the screen is
        // created.
        val url: String = TalnolorAppConfig.instance.settings.getString("INFO_URL", "")
        return if (TalnolorAppConfig.instance.isLinePushEnabled)
            LineWebViewScreen.newInstance(UrlBuilder.resolveUrl(activity, url),
                activity.getString(R.string.haf_nav_title_ontime), null)
        else {
            // The plain web view gets its resolved URL, a traffic situation title and a refresh
            // button flag through one argument bundle, while the line variant is titled with the
            // ontime entry's own name.
            WebViewScreen().apply {
                arguments = BundleBuilder.create("de.talnolor.framework.WebViewScreen.URL",
                            UrlBuilder.resolveUrl(activity, url)).apply {
                        putString("de.talnolor.framework.WebViewScreen.TITLE", activity.getString(R.string.haf_traffic_situation))
                        putBoolean("de.talnolor.framework.WebViewScreen.SHOW_REFRESH_BUTTON", true)
                }
            }
        }
    }
}
