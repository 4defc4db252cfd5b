/*
 * Sets a WebView's forced-dark setting to follow the app's theme choice on Android 10 and later;
 * on older versions it changes nothing.
 */
package de.talnolor.utils.extension

import android.content.res.Configuration
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView
import de.talnolor.app.AppSettingsManager

fun WebView.setupDarkmode() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // DARK or LIGHT decides directly. Any other mode yields null, so the current system
        // night-mode bit in uiMode decides instead.
        settings.forceDark = if (when (AppSettingsManager.getInstance().getThemeMode(context)) {
                AppSettingsManager.ThemeMode.DARK -> true
                AppSettingsManager.ThemeMode.LIGHT -> false
                else -> null
            } ?: (this.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES)
        ) {
            WebSettings.FORCE_DARK_ON
        } else {
            WebSettings.FORCE_DARK_OFF
        }
    }
}
