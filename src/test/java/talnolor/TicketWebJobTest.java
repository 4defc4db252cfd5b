package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import de.talnolor.start.StartRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web ticket shop opens from its menu entry and loads the shop page the stand-in serves. */
@RunWith(RobolectricTestRunner.class)
public class TicketWebJobTest {

    @Test
    public void shopPageLoadsFromStub() throws Exception {
        HostActivity activity = StartRunner.start("webview_ticket_shop");
        WebView web = activity.findViewById(de.talnolor.spf.R.id.ticket_web_content);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:8093/shop.html", url);
        // Robolectric's WebView only records the URL, so the test fetches the page itself over a
        // real connection, and that needs the local server on port 8093 to be up.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>Ticket shop</title>"));
        }
    }
}
