/*
 * Menu action that shows a web address inside WebViewScreen. As in BrowserCall, the public
 * constructors choose a string resource or a configuration key as the source, default the tag to
 * "webview_" followed by that source, and delegate to the private constructor. createScreen
 * resolves the address and packs it into the screen's arguments together with the title and
 * display flags.
 */
package de.talnolor.app.menu.navigationactions

import android.os.Bundle

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity

import talnolor.TalnolorScreen as Screen
import talnolor.WebViewScreen

abstract class WebPage private constructor(
    tag: String,
    @StringRes val urlRes: Int,
    val urlKey: String?,
    @StringRes titleRes: Int,
    @DrawableRes iconRes: Int,
    key: String?
): StackNavigationAction(tag, titleRes, iconRes, key), MoreScreenAction {

    constructor(
        @StringRes urlRes: Int,
        @StringRes titleRes: Int,
        @DrawableRes iconRes: Int = 0,
        key: String? = null,
        tag: String = "webview_$urlRes"
    ): this(tag, urlRes, null, titleRes, iconRes, key)
    
    /**
     * The URL is looked up in the configuration under [urlKey] instead of a string resource.
     */
    constructor(
        urlKey: String?,
        @StringRes titleRes: Int,
        @DrawableRes iconRes: Int = 0,
        key: String? = null,
        tag: String = "webview_$urlKey"
    ): this(tag, 0, urlKey, titleRes, iconRes, key)
    
    override fun createScreen(activity: FragmentActivity): Screen {
        // Throws IllegalArgumentException when neither urlKey nor urlRes yields a URL.
        val url = makeUrl(activity, urlKey, urlRes)
        val bundle = Bundle()
        bundle.putString("de.talnolor.framework.WebViewScreen.URL", url)
        bundle.putBoolean("de.talnolor.framework.WebViewScreen.SHOW_REFRESH_BUTTON", true)
        bundle.putBoolean("de.talnolor.framework.WebViewScreen.EXTRA_ENABLE_DARK_MODE", true)
        bundle.putBoolean("de.talnolor.framework.WebViewScreen.CALL_EXTERNAL_BROWSER", true)
        // title is a string resource id, resolved to text against the activity on each call.
        bundle.putString("de.talnolor.framework.WebViewScreen.TITLE", activity.getString(title))
        // The arguments are set inside apply, so a new screen comes back already configured.
        return WebViewScreen().apply { arguments = bundle }
    }
}
