package haf

import android.app.Activity
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import talnolor.TalnolorAppConfig

/**
 * "What's new": a dialog showing the page of the config's WHATS_NEW_URL (with the app version
 * filled in) in a web view.
 */
class WhatsNewDialog(activity: Activity) {

    val dialog: AlertDialog

    init {
        val webView = WebView(activity).apply {
            webViewClient = WebViewClient()
            TalnolorAppConfig.instance2?.whatsNewUrl?.let { loadUrl(it) }
        }
        dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.haf_settings_whatsnew)
            .setView(webView)
            .setPositiveButton(de.talnolor.spf.R.string.haf_ok, null)
            .create()
    }
}
