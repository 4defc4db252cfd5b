/*
 * Shows one web page, whose URL comes from the intent's data after it is validated, in a
 * JavaScript-enabled WebView with a toolbar and progress bar. Handlers added to the two public
 * lists receive every activity result and permission result after the superclass has handled it. A
 * location service binding is taken in onCreate and released in onDestroy with the same token, so
 * it lasts as long as the activity.
 */
package de.talnolor.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import de.talnolor.common.R;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.UiUtils;
import de.talnolor.utils.UserAgentUtils;
import de.talnolor.utils.WebContentUtils;

import talnolor.DialogActivityRef;
import talnolor.CustomWebChromeClient;
import talnolor.ActivityResultHandler;
import talnolor.SecureWebViewClient;
import talnolor.PermissionCheckListener;
import talnolor.WebViewProgressListener;
import talnolor.WebViewActivityResultRegistrar;
import talnolor.WebViewPermissionRegistrar;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that shows the web page given in the intent data.
 *
 */
public class WebViewActivity extends DialogActivityRef {

    /**
     * The value locationBinding holds until onCreate binds the location service.
     */
    public static final int UNSET = 0;
    public final List<ActivityResultHandler> activityResultHandlers = new ArrayList<>();
    public final List<PermissionCheckListener> permissionCheckListeners = new ArrayList<>();
    public WebView webView;
    public ProgressBar progressBar;
    public Toolbar toolbar;
    /**
     * Token returned by bind() in onCreate; onDestroy passes it back to release().
     */
    public int locationBinding = UNSET;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ActivityResultHandler handler : activityResultHandlers) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history; only on its first page does the dispatcher
        // get the press, which normally closes the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.haf_activity_webview);

        progressBar = findViewById(R.id.progress_webview);

        toolbar = findViewById(R.id.toolbar);
        // The close icon arrives as android.R.id.home, which onOptionsItemSelected answers by
        // finishing.
        toolbar.setNavigationIcon(R.drawable.haf_action_clear);
        toolbar.setNavigationContentDescription(R.string.haf_descr_close_action);
        String title = getTitleFromIntent();
        // Without a non-empty "title" extra, the toolbar keeps its existing title.
        if (title != null && toolbar != null) {
            toolbar.setTitle(title);
        }

        setSupportActionBar(toolbar);

        webView = findViewById(R.id.webview);
        // The chrome client gets helpers built from this activity for web permission requests,
        // activity results and page-load progress.
        webView.setWebChromeClient(new CustomWebChromeClient(new WebViewPermissionRegistrar(this), new WebViewActivityResultRegistrar(this), new WebViewProgressListener(this)));
        webView.setWebViewClient(new SecureWebViewClient(this));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (MainConfig.instance.getBoolean("WEBVIEW_SET_USER_AGENT", false)) {
            webSettings.setUserAgentString(UserAgentUtils.getUserAgent(this));
        }
        // Lets a secure page load some insecure subresources, as the WebView's compatibility rules
        // decide.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Each failure (no intent, invalid URI, no target URL) shows a toast and finishes, but
        // onCreate still runs on to bind the location service, so onDestroy always has a token to
        // release.
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (WebContentUtils.isUriValid(this, uri)) {
                String url = WebContentUtils.getTargetUrl(uri);
                if (url != null) {
                    webView.loadUrl(url);
                } else {
                    UiUtils.showToast(this, R.string.haf_error_url_invalid);
                    finish();
                }
            } else {
                UiUtils.showToast(this, R.string.haf_error_url_invalid);
                finish();
            }
        } else {
            UiUtils.showToast(this, R.string.haf_error_url_missing);
            finish();
        }

        locationBinding = LocationServiceFactory.getLocationService(this).bind();

        // Phone layouts are locked to portrait; tablet layouts keep free rotation.
        if (!AppUtils.isTabletLayout) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocationServiceFactory.getLocationService(this).release(locationBinding);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarded in list order after the superclass, so each listener sees the same request
        // code and arrays.
        for (PermissionCheckListener listener : permissionCheckListeners) {
            listener.onPermissionCheckResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * @return title which is given from the trigger of the intent
     */
    public final String getTitleFromIntent() {
        if (getIntent() != null) {
            String title = getIntent().getStringExtra("title");
            // TextUtils.isEmpty treats null and "" alike, so both make this method return null.
            if (!TextUtils.isEmpty(title)) {
                return title;
            }
        }
        return null;
    }
}
