package talnolor

import android.webkit.WebView

/**
 * Lets the ticket JavaScript interface answer the page: loads a url or evaluates a script in the
 * wrapped WebView, always on the UI thread.
 */
class WebViewWrapper(private val webView: WebView, private val kind: Int) {
    fun loadUrl(url: String) {
        webView.post { webView.loadUrl(url) }
    }

    fun evaluate(script: String) {
        webView.post { webView.evaluateJavascript(script.removePrefix("javascript:"), null) }
    }
}
