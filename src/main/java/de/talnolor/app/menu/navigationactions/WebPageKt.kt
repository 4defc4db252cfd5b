@file:JvmName("WebPageKt")

package de.talnolor.app.menu.navigationactions

import android.content.Context

import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.UrlUtils

import de.talnolor.app.MainConfig as Config

// Resolves the URL from the configured key, falling back to the string resource
internal fun makeUrl(context: Context, key: String?, resId: Int): String {
    // A null key or missing config value falls through to the resource, and it throws if both are
    // absent.
    val url = key?.let { Config.instance.getString(it) }
        ?: TalnolorTextUtils.getStringOrNull(context, resId)
        ?: throw IllegalArgumentException("URL not defined: key '$key', resId $resId")
    // System parameters are replaced only after the source is chosen.
    return UrlUtils.replaceSystemParams(context, url)
}
