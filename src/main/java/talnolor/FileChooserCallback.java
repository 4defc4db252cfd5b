package talnolor;

import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Continues a web page's file chooser once the permission request has answered: opens the
 * chooser the page asked for (request code 1) and hands its result to the page through a
 * {@link CustomWebChromeClient.FileChooserResultListener}.
 */
public final class FileChooserCallback implements PermissionResultListener {
    public final CustomWebChromeClient client;
    public final WebChromeClient.FileChooserParams fileChooserParams;
    public final WebView webView;
    public final ValueCallback<Uri[]> filePathCallback;

    public FileChooserCallback(CustomWebChromeClient client, WebChromeClient.FileChooserParams fileChooserParams,
                               WebView webView, ValueCallback<Uri[]> filePathCallback) {
        this.client = client;
        this.fileChooserParams = fileChooserParams;
        this.webView = webView;
        this.filePathCallback = filePathCallback;
    }

    @Override
    public void onPermissionResult(PermissionResult result) {
        CustomWebChromeClient.FileChooserResultListener listener =
                client.new FileChooserResultListener(filePathCallback, null);
        client.activity.addOnActivityResultListener(listener);
        try {
            client.activity.startActivityForResult(fileChooserParams.createIntent(), 1);
        } catch (ActivityNotFoundException e) {
            // No app can pick the file: the page is told that nothing was chosen.
            client.activity.removeOnActivityResultListener(listener);
            filePathCallback.onReceiveValue(null);
        }
    }
}
