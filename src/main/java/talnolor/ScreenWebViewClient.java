package talnolor;

import android.content.Context;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * Web view client of a {@link WebViewScreen}: links the secure client does not handle itself are
 * decided by the screen, and a failed page marks the screen as showing its error page.
 */
public class ScreenWebViewClient extends SecureWebViewClient {
    public final WebViewScreen screen;

    public ScreenWebViewClient(WebViewScreen screen, Context ctx) {
        super(ctx);
        this.screen = screen;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url) || screen.shouldOverrideUrl(url);
    }

    @Override
    public void onReceivedError(WebView viewFrom, int errorCode, String description, String failingUrl) {
        screen.showingError = true;
        super.onReceivedError(viewFrom, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView viewFrom, WebResourceRequest req, WebResourceError rerr) {
        if (req.isForMainFrame()) {
            screen.showingError = true;
        }
        super.onReceivedError(viewFrom, req, rerr);
    }
}
