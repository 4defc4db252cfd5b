/*
 * Relays a WebView's loading progress and page title to a ProgressListener, and handles
 * file-chooser requests from the page. A chooser request first goes through a camera permission
 * request, with a FileChooserCallback built from this client, the chooser params, the view and the
 * page's callback. FileChooserResultListener later takes the activity result, unregisters itself
 * and hands the page either the chosen Uri, a fallback Uri or null.
 */
package talnolor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class CustomWebChromeClient extends WebChromeClient {
    public final static int REQUEST_CODE = 0;

    public final ModuleDataSource host;
    public final ModuleSearchConfig activity;
    public final ProgressListener callback;

    public CustomWebChromeClient(ModuleDataSource host, ModuleSearchConfig activity, ProgressListener callback) {
        this.host = host;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        callback.onProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        callback.onTitle(title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        final CameraPermissionChecker checker = new CameraPermissionChecker(webView.getContext());
        final PermissionRequester requester = new PermissionRequester(host, checker, null, new FileChooserCallback(
                this, fileChooserParams, webView, filePathCallback
        ));
        requester.request();
        // Returning true tells WebView that the app handles the chooser, so filePathCallback must
        // later receive a value.
        return true;
    }

    /**
     * Only request code 1 is handled; results for any other code leave this listener registered.
     */
    public class FileChooserResultListener implements ActivityResultHandler {
        public final ValueCallback<Uri[]> filePathCallback;
        public final String fallbackUri;

        public FileChooserResultListener(ValueCallback<Uri[]> filePathCallback, String fallbackUri) {
            this.filePathCallback = filePathCallback;
            this.fallbackUri = fallbackUri;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == 1) {
                // The listener removes itself before answering, so it handles at most one result.
                activity.removeOnActivityResultListener(this);
                if (filePathCallback == null) {
                    return;
                }

                if (resultCode == Activity.RESULT_OK) {
                    // An OK result without a data string sends fallbackUri when one was given,
                    // otherwise null.
                    if (data == null || data.getDataString() == null) {
                        if (fallbackUri != null) {
                            filePathCallback.onReceiveValue(new Uri[]{Uri.parse(fallbackUri)});
                        } else {
                            filePathCallback.onReceiveValue(null);
                        }
                        return;
                    }
                    filePathCallback.onReceiveValue(new Uri[]{Uri.parse(data.getDataString())});
                } else {
                    // A cancelled or failed result sends null, which WebView treats as no file
                    // chosen.
                    filePathCallback.onReceiveValue(null);
                }
            }
        }
    }

    /**
     * Only onProgress must be implemented; onTitle does nothing by default.
     */
    public abstract static class ProgressListener {
        public abstract void onProgress(int progress);
        public void onTitle(String title) {}
    }
}
