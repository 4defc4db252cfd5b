package talnolor;

import android.view.View;
import android.widget.ProgressBar;

import de.talnolor.app.WebViewActivity;

/**
 * Shows the loading progress of the {@link WebViewActivity}'s page in its progress bar; the bar is
 * hidden once the page has loaded.
 */
public class WebViewProgressListener extends CustomWebChromeClient.ProgressListener {
    public final WebViewActivity activity;

    public WebViewProgressListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int progress) {
        ProgressBar progressBar = activity.progressBar;
        if (progressBar != null) {
            progressBar.setProgress(progress);
            progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
        }
    }
}
