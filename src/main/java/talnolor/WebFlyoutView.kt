/*
 * Shows web content in a flyout whose WebView stays blank until attached. onAttach loads the
 * content URL and registers a JavaScript bridge, onDetach blanks the page again, and a chrome
 * client toggles a progress view while pages load.
 */
package talnolor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView

import de.talnolor.android.map.R
import de.talnolor.utils.AppUtils

/**
 * View delegate showing web content in a flyout.
 *
 */
class WebFlyoutView(
    val context: Context,
    private val contentUrl: String
) : ViewDelegate(View.inflate(context, R.layout.haf_flyout_webview, null)) {
    @SuppressLint("SetJavaScriptEnabled")
    val webView: WebView? = view.findViewById<WebView>(R.id.flyout_webview).apply {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webChromeClient = ProgressChromeClient()
        loadUrl("about:blank")
    }
    private val progressView = view.findViewById<View>(R.id.flyout_progress_webview)

    override fun onAttach() {
        webView?.loadUrl(contentUrl)
        webView?.addJavascriptInterface(HeightJsInterface(), "WebViewInterface")
    }

    override fun onDetach() {
        webView?.loadUrl("about:blank")
    }

    inner class ProgressChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            view.setBackgroundColor(Color.WHITE)
            super.onProgressChanged(view, newProgress)
            // Any progress below 100, for example 40, keeps the progress view visible, while 100
            // makes it invisible but still taking layout space.
            progressView.visibility = if (newProgress == 100) View.INVISIBLE else View.VISIBLE
        }
    }

    inner class HeightJsInterface : JsBridgeBase() {
        @JavascriptInterface
        override fun changeWebviewHeight(height: Int) {
            // Methods marked JavascriptInterface are called off the UI thread, so the view update
            // is posted to the UI thread.
            AppUtils.runOnUiThread(DeferredViewUpdate(this@WebFlyoutView, height, 1))
        }
    }
}
