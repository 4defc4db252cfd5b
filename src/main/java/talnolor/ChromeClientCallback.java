package talnolor;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Shows the loading progress of a {@link WebViewScreen}'s page in its progress bar; the bar is hidden
 * once the page has loaded.
 */
public class ChromeClientCallback extends CustomWebChromeClient.ProgressListener {
    public final WebViewScreen screen;

    public ChromeClientCallback(WebViewScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onProgress(int progress) {
        ProgressBar progressBar = screen.progressBar;
        if (progressBar != null) {
            progressBar.setProgress(progress);
            progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
        }
    }
}
