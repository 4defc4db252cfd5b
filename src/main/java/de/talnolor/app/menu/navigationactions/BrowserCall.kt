/*
 * Menu action that opens a web address in a browser. The two public constructors pick where the
 * address comes from, either a string resource or a configuration key, and both feed the private
 * constructor. On execute the address is resolved with makeUrl and then opened either through
 * BrowserLauncher or through AppUtils.viewUrl, depending on externalBrowser.
 */
package de.talnolor.app.menu.navigationactions

import android.app.Activity

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import de.talnolor.utils.AppUtils

import haf.BrowserLauncher

abstract class BrowserCall private constructor(
    tag: String,
    @StringRes val urlRes: Int,
    val urlKey: String?,
    @StringRes titleRes: Int,
    @DrawableRes iconRes: Int,
    key: String?,
    private val externalBrowser: Boolean
): DefaultNavigationAction(tag, titleRes, iconRes, key), MoreScreenAction {

    /**
     * Resource-based form, which passes a null urlKey. For example, urlRes 42 with no explicit tag
     * gives the tag "webview_42".
     */
    constructor(
        @StringRes urlRes: Int,
        @StringRes titleRes: Int,
        @DrawableRes iconRes: Int = 0,
        key: String? = null,
        externalBrowser: Boolean = true,
        tag: String = "webview_$urlRes"
    ): this(tag, urlRes, null, titleRes, iconRes, key, externalBrowser)
    
    /**
     * The URL is looked up in the configuration under [urlKey] instead of a string resource.
     */
    constructor(
        urlKey: String?,
        @StringRes titleRes: Int,
        @DrawableRes iconRes: Int = 0,
        key: String? = null,
        externalBrowser: Boolean = true,
        tag: String = "webview_$urlKey"
    ): this(tag, 0, urlKey, titleRes, iconRes, key, externalBrowser)
    
    /**
     * makeUrl throws IllegalArgumentException when neither the key nor the resource yields a URL,
     * so execute can fail in that case.
     */
    override fun execute(activity: Activity) {
        val url = makeUrl(activity, urlKey, urlRes)
        if (externalBrowser) BrowserLauncher().open(activity, url)
        else AppUtils.viewUrl(activity, url)
    }
}
