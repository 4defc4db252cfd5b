/*
 * Starts the app on the more entry and waits up to 20 s for the FAQ title from the string
 * resources. It clicks that entry through NewsJobTest.click, then polls until the webview shows
 * the FAQ page's URL on the local port 8091.
 */
package talnolor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.start.StartRunner;

/** The more screen: its entries from haf_config_more_screen; an entry opens its web page. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobTest {

    @Test
    public void moreListsEntriesAndOpensFaq() {
        HostActivity activity = StartRunner.start("more");
        View root = activity.getWindow().getDecorView();
        String faq = activity.getString(de.talnolor.spf.R.string.haf_nav_title_faq);
        // The first argument is the assertion message, so a timeout prints every text then on
        // screen.
        assertTrue(StartRunner.texts(root), StartRunner.waitFor(activity,
                () -> StartRunner.texts(root).contains(faq), 20000));

        NewsJobTest.click(root, faq);
        assertTrue(StartRunner.waitFor(activity, () -> {
            // The web view is looked up on each poll because it exists only once the FAQ screen is
            // shown. The shadow records the last URL the view was asked to load.
            WebView web = root.findViewById(de.talnolor.spf.R.id.webview);
            return web != null && "http://127.0.0.1:8091/faq.html".equals(shadowOf(web).getLastLoadedUrl());
        }, 20000));
    }
}
