/*
 * Secondary menu entry that shows the privacy link from string resources in a web view, passing
 * URL, title and a dark mode flag as arguments.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R
import talnolor.BundleBuilder
import talnolor.TalnolorScreen
import talnolor.HostActivity
import talnolor.UrlBuilder
import talnolor.WebViewScreen

object Privacy : DefaultStackNavigationAction(
    "privacy",
    R.string.haf_nav_title_privacy,
    de.talnolor.android.R.drawable.haf_menu_privacy
) {

    override val isSecondary = true

    override fun createScreen(activity: HostActivity): TalnolorScreen =
        WebViewScreen().apply {
            // The link is resolved through UrlBuilder against the activity first, and the title
            // and flag go into that same bundle.
            arguments = BundleBuilder.create("de.talnolor.framework.WebViewScreen.URL",
                UrlBuilder.resolveUrl(activity,
                    activity.resources.getString(R.string.haf_privacy_link_url))).apply {
                putString("de.talnolor.framework.WebViewScreen.TITLE",
                    activity.resources.getString(R.string.haf_nav_title_privacy))
                putBoolean("de.talnolor.framework.WebViewScreen.EXTRA_ENABLE_DARK_MODE",  true)
            }
        }
}
