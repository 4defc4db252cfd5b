/*
 * Stores an older version under the first-start settings and starts the app with an empty entry.
 * It then waits up to twenty seconds for an AlertDialog and checks that its WebView was last asked
 * to load the what's-new page on port 8090. Last, it clicks the positive button and polls up to
 * five seconds for the dialog to close.
 */
package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import de.talnolor.start.StartRunner;

/** What's new: the first start after an update shows the stand-in's what's-new page; OK closes it. */
@RunWith(RobolectricTestRunner.class)
public class WhatsNewJobTest {

    @Test
    public void startAfterUpdateShowsWhatsNewPage() {
        // an older version of the app was installed before
        SettingsRegistry.INSTANCE.getMap("firststart").put("version", "0.9");

        HostActivity activity = StartRunner.start("");
        assertTrue(StartRunner.waitFor(activity, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 20000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView webView = StartRunner.find(dialog.getWindow().getDecorView(), WebView.class);
        assertEquals("http://127.0.0.1:8090/pages/whatsnew.html", shadowOf(webView).getLastLoadedUrl());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Closing is polled here, unlike in the tutorial check, so a dismissal posted after the
        // click still passes.
        assertTrue(StartRunner.waitFor(activity, () -> !dialog.isShowing(), 5000));
    }
}
