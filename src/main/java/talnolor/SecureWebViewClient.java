/*
 * Web view client that shows an error page when a main-frame load fails and sends store, mail, PDF
 * and dial links to other apps. For HTTPS hosts that have a pin it makes a test connection checked
 * by PinningHostnameVerifier before the page loads. Interception returns null to let the web view
 * load a request itself and an empty WebResourceResponse to block it.
 */
package talnolor;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class SecureWebViewClient extends WebViewClient {

    public Context ctx;

    public PinningHostnameVerifier pinning;

    public static final int DEFAULT_VALUE = 0;

    public SecureWebViewClient(Context ctx) {
        this.ctx = ctx;
        this.pinning = new PinningHostnameVerifier(this.ctx);
    }

    /**
     * When the device is offline the given description is replaced by the offline message; the
     * page is shown 10 ms later on the main thread by MultiTaskRunnable5, given the view, the
     * message and argument 4.
     */
    public final void showErrorPage(WebView viewFrom, String description) {
        String err = description;
        if (!AppUtils.isDeviceOnline(ctx)) {
            err = ctx.getString(R.string.haf_error_device_offline);
        }

        final String error = err;
        new Handler(Looper.getMainLooper()).postDelayed(new MultiTaskRunnable5(SecureWebViewClient.this, error, viewFrom, 4), 10);
    }

    @Override
    public void onReceivedError(WebView viewFrom, int errorCode, String description, String failingUrl) {
        // Legacy callback that reports every error, while the newer override below reports
        // main-frame errors only.
        showErrorPage(viewFrom, description);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        Pair<String, String> credentials = new Pair<>(null, null);
        if (credentials.first != null && credentials.second != null) {
            handler.proceed(credentials.first, credentials.second);
        }
        else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();

        // Checks run in order: a missing URL, a non-HTTPS scheme, pinning switched off in
        // MainConfig, or a host with no pin each leave the request to the web view.
        if (url == null) {
            return null;
        }
        if (!"https".equals(url.getScheme())) {
            return null;
        }

        if (!MainConfig.instance.getBoolean("SSL_PINNING_ENABLED", false)) {
            return null;
        }

        if (pinning.findPin(url.getHost()) == null) {
            return null;
        }

        // not allowed
        if (pinning.pins == null) {
            // A pinned host with no pin list loaded is blocked with an empty response.
            return new WebResourceResponse(null, null, null);
        }

        // check allowed
        HttpsURLConnection conn = null;
        // The test connection copies the method and headers of the web view's request and uses a
        // fresh PinningHostnameVerifier; any IOException, such as a rejected hostname check,
        // blocks the load.
        try {
            URL connectUrl = new URL(url.toString());
            conn = (HttpsURLConnection)connectUrl.openConnection();
            conn.setRequestMethod(request.getMethod());
            for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            HostnameVerifier hv = new PinningHostnameVerifier(ctx);
            conn.setHostnameVerifier(hv);
            conn.connect();
        }
        catch (IOException e) {
            if (AppUtils.isDebug()) {
                Log.e("TlsPinning", "Error in SSL pinning", e);
            }
            return new WebResourceResponse(null, null, null);
        }
        finally {
            if (conn != null) {
                // The connection is only a check: it is closed in every case, and on success null
                // lets the web view fetch the page itself.
                conn.disconnect();
            }
        }

        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // Returning true keeps the web view from loading the URL; e.g. a last path segment of
        // timetable.pdf opens in an external viewer.
        if ("market".equals(uri.getScheme()) || "play.google.com".equals(uri.getHost()) ||
                "mailto".equals(uri.getScheme()) || (uri.getLastPathSegment() != null &&
                uri.getLastPathSegment().endsWith(".pdf"))) {
            AppUtils.startActivityIfAvailable(ctx, new Intent(Intent.ACTION_VIEW, uri));
            return true;
        }
        else if ("tel".equals(uri.getScheme()) &&
                ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            AppUtils.startActivityIfAvailable(ctx, intent);
            return true;
        }
        else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView viewFrom, WebResourceRequest req, WebResourceError rerr) {
        // Subresource errors are ignored; a null error or description yields an empty message.
        if (req.isForMainFrame()) {
            String s = (rerr != null && rerr.getDescription() != null) ? rerr.getDescription().toString() : "";
            showErrorPage(viewFrom, s);
        }
    }

}
