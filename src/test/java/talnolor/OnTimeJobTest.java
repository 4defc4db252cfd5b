package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.ConnectionSearchJobTest;

/** On-time from the start: the line page opens; its subscribe link for U1 subscribes the line at the HCI stub. */
@RunWith(RobolectricTestRunner.class)
public class OnTimeJobTest {

    @Test
    public void subscribeLinkSubscribesLine() {
        HostActivity activity = StartRunner.start("ontime");
        LineWebViewScreen screen = ConnectionSearchJobTest.await(activity, LineWebViewScreen.class);
        WebView web = screen.webView;
        assertEquals("http://127.0.0.1:8091/ontime.html", shadowOf(web).getLastLoadedUrl());
        // it is shown again with the user's line subscriptions read from the stub (none yet)
        assertTrue(StartRunner.waitFor(activity, () -> screen.keepHistory, 10000));

        // the user taps the page's subscribe link of line u1
        String scheme = activity.getString(de.talnolor.R.string.haf_interapp_intent_filter_scheme);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, scheme + "://subscribe?id=u1"));

        // the page is told once the stub created the subscription; the app reads it back from the stub
        assertTrue(StartRunner.waitFor(activity,
                () -> "javascript:RTWidget.setPushActive(\"u1\");".equals(shadowOf(web).getLastLoadedUrl()), 10000));
        LinePushAbo abo = CompletableFuture.supplyAsync(() -> screen.subscriptionManager.getSubscriptions().subscriptions.get(0)).join();
        assertEquals("u1", abo.getLineId());
        assertTrue(abo.getId().matches("\\d+"));
    }
}
