package talnolor;

import android.webkit.WebView;

import java.nio.charset.StandardCharsets;

/**
 * Loads the page of a {@link WebViewScreen} on the UI thread: with post data as a POST request,
 * otherwise as GET. Without keepHistory the pages seen before are dropped from the back history.
 */
public class ResumeTask implements Runnable {
    public final WebViewScreen screen;
    public final String postData;
    public final boolean keepHistory;
    public final int kind;

    public ResumeTask(WebViewScreen screen, String postData, boolean keepHistory, int kind) {
        this.screen = screen;
        this.postData = postData;
        this.keepHistory = keepHistory;
        this.kind = kind;
    }

    @Override
    public void run() {
        WebView webView = screen.webView;
        if (!keepHistory) {
            webView.clearHistory();
        }
        if (postData != null) {
            webView.postUrl(screen.url, postData.getBytes(StandardCharsets.UTF_8));
        } else {
            webView.loadUrl(screen.url);
        }
    }
}
