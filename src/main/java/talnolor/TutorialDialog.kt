package talnolor

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import de.talnolor.app.MainConfig
import de.talnolor.spf.R

/**
 * The tutorial: a full-screen dialog with the tutorial page of the config (TUTORIAL_URL, with
 * placeholders resolved like other URLs of the app) and a button that closes it.
 */
class TutorialDialog(activity: Activity) : Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(context).apply {
            webViewClient = WebViewClient()
            MainConfig.instance.getString("TUTORIAL_URL", null)?.let { loadUrl(UrlBuilder.resolveUrl(context, it)) }
        }
        val close = Button(context).apply {
            setText(R.string.haf_ok)
            setOnClickListener { dismiss() }
        }
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(webView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(close, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        })
    }
}
