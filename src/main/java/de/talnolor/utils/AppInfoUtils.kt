package de.talnolor.utils

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import de.talnolor.spf.R
import de.talnolor.app.MainConfig
import talnolor.WebViewScreen

/** The app info (imprint): as web page from the configured address, or as dialog. */
object AppInfoUtils {
    /** A web screen that shows the page configured as `URL_INFO`. */
    @JvmStatic
    fun createWebview(activity: Activity): WebViewScreen =
        WebViewScreen().apply {
            arguments = Bundle().apply {
                putString("de.talnolor.framework.WebViewScreen.URL", UrlUtils.replaceSystemParams(activity, MainConfig.instance.getString("URL_INFO", "")))
                putString("de.talnolor.framework.WebViewScreen.TITLE", activity.getString(R.string.haf_nav_title_imprint))
            }
        }

    /** A dialog with the app's name, version and copyright. */
    @JvmStatic
    fun showDialog(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle(activity.applicationInfo.loadLabel(activity.packageManager))
            .setMessage(getAppVersionName(true) + "\n" + AppInfoFormatter.getCopyrightString(activity))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
