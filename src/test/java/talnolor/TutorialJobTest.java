/*
 * Starts the app at the tutorial entry and waits up to twenty seconds until Robolectric's latest
 * dialog is a TutorialDialog. It then finds the WebView in that dialog's window and checks that
 * the view was last asked to load the tutorial page on port 8090. Finally it clicks the view
 * beside the page and expects the dialog to close.
 */
package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import de.talnolor.start.StartRunner;

/** Tutorial: the menu tag opens the tutorial dialog with the stand-in's tutorial page. */
@RunWith(RobolectricTestRunner.class)
public class TutorialJobTest {

    @Test
    public void tutorialShowsTheTutorialPage() {
        HostActivity activity = StartRunner.start("tutorial");
        assertTrue(StartRunner.waitFor(activity, () -> ShadowDialog.getLatestDialog() instanceof TutorialDialog, 20000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        WebView webView = StartRunner.find(dialog.getWindow().getDecorView(), WebView.class);
        assertNotNull(webView);
        assertEquals("http://127.0.0.1:8090/pages/tutorial.html", shadowOf(webView).getLastLoadedUrl());

        // the button under the page closes the tutorial
        View close = ((ViewGroup) webView.getParent()).getChildAt(1);
        close.performClick();
        // No wait comes before this check, so the click handler has to dismiss the dialog at once
        // rather than in a posted task.
        assertTrue(!dialog.isShowing());
    }
}
