/*
 * The imprint entry chooses one of three ways to show app information, based on configuration and
 * a useWebView flag. The menu path always passes false, so from the menu it either shows the info
 * dialog or switches the navigation state to InfoStack. InfoStack fills its bottom slot with a web
 * view screen for the main case and with no screen for the details case.
 */
package de.talnolor.app.menu.navigationactions

import androidx.activity.ComponentActivity

import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.spf.R
import de.talnolor.utils.AppInfoUtils

import talnolor.TalnolorAppConfig
import talnolor.TalnolorViewHost
import talnolor.HostActivity
import talnolor.NavigationItem

object Info : DefaultNavigationAction("info", R.string.haf_nav_title_imprint, de.talnolor.android.R.drawable.haf_menu_impressum) {

    override fun execute(activity: ComponentActivity, screenNavigation: TalnolorViewHost) {
        execute(activity, screenNavigation, false)
    }

    /**
     * URL_INFO falls back to "NO" when absent, so a missing entry and an explicit "NO" both lead
     * to the dialog.
     */
    fun execute(activity: ComponentActivity, screenNavigation: TalnolorViewHost, useWebView: Boolean) {
        // Without a configured info URL, only the app info dialog is shown
        if ("NO" == TalnolorAppConfig.instance.config.getString("URL_INFO", "NO")) {
            AppInfoUtils.showDialog(activity)
        } else if (useWebView) {
            val webView = AppInfoUtils.createWebview(activity)
            screenNavigation.insertView(webView, 7)
        } else {
            screenNavigation.updateState(InfoStack)
        }
    }

    object InfoStack : NavigationItem {
        /**
         * Uses Info's tag, so this state and the menu entry report the same tag.
         */
        override val tag: String = Info.tag

        override fun populate(activity: HostActivity, screenNavigation: ScreenNavigation) {
            screenNavigation.add("bottom") { resultActions ->
                resultActions.runIfMain(WebViewScreenSupplier(activity))
                resultActions.runIfDetails(NoScreenSupplier)
            }
        }
    }
}
