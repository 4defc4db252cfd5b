/*
 * Opens the support page as a secondary web view entry on the bottom stack.
 */
package de.talnolor.app.menu.navigationactions

import de.talnolor.spf.R

import talnolor.BundleBuilder
import talnolor.TalnolorAppConfig
import talnolor.TalnolorScreen
import talnolor.HostActivity
import talnolor.UrlBuilder
import talnolor.WebViewScreen

object MSPSupport : DefaultStackNavigationAction("msp_support", R.string.haf_nav_title_msp_support, de.talnolor.android.R.drawable.haf_menu_info) {

    override fun createScreen(activity: HostActivity): TalnolorScreen {
        return WebViewScreen().apply {
            // "&view=SIDEDRAWER" is appended as plain text to the raw URL_SUPPORT value before
            // UrlBuilder resolves it. For example, a value ending in "?lang=de" becomes
            // "?lang=de&view=SIDEDRAWER", and an empty config leaves only the appended text.
            val url = UrlBuilder.resolveUrl(activity, TalnolorAppConfig.instance.config.getString("URL_SUPPORT", "") + "&view=SIDEDRAWER")
            arguments = BundleBuilder.create("de.talnolor.framework.WebViewScreen.URL", url)
                    .also { it.putString("de.talnolor.framework.WebViewScreen.TITLE", activity.resources.getString(R.string.haf_nav_title_msp_support)) }
        }
    }

    override val isSecondary: Boolean get() {
        return true
    }
}
