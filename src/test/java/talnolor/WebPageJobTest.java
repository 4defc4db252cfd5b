package talnolor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.start.StartRunner;

/** The faq menu entry opens the configured page (URL_FAQ, the web stand-in) in the web view screen. */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobTest {

    @Test
    public void faqOpensConfiguredPage() {
        HostActivity activity = StartRunner.start("faq");
        View root = activity.getWindow().getDecorView();
        assertTrue(StartRunner.waitFor(activity, () -> {
            WebView web = root.findViewById(de.talnolor.spf.R.id.webview);
            return web != null && "http://127.0.0.1:8091/faq.html".equals(shadowOf(web).getLastLoadedUrl());
        }, 20000));
    }
}
