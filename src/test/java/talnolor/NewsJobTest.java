/*
 * Starts on news and waits for a channel title. It opens the "Network news" channel and checks
 * that an unread item's title is bold, then opens the item and waits for its body text. After
 * going back, it polls until that title is no longer bold. click and find search the decor view's
 * visible views by exact text and are also used by other tests.
 */
package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.start.StartRunner;

/** News: the channels of the RSS stand-in, a channel's items, an opened item. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobTest {

    @Test
    public void newsListsChannelsAndOpensAnItem() {
        HostActivity activity = StartRunner.start("news");
        View root = activity.getWindow().getDecorView();
        assertTrue(StartRunner.texts(root), StartRunner.waitFor(activity,
                () -> StartRunner.texts(root).contains("Service changes"), 20000));

        click(root, "Network news");
        assertTrue(StartRunner.texts(root), StartRunner.waitFor(activity,
                () -> StartRunner.texts(root).contains("Day tickets on the bus"), 20000));
        // An unread item's title is expected in bold before it is opened.
        assertEquals(Typeface.BOLD, ((TextView) find(root, "Day tickets on the bus")).getTypeface().getStyle());

        click(root, "Day tickets on the bus");
        assertTrue(StartRunner.texts(root), StartRunner.waitFor(activity,
                () -> StartRunner.texts(root).contains("bought from the driver on all regional buses"), 20000));

        // back in the channel, the opened item is shown as read
        activity.onBackPressed();
        assertTrue(StartRunner.texts(root), StartRunner.waitFor(activity, () -> {
            View title = find(root, "Day tickets on the bus");
            Typeface typeface = title == null ? null : ((TextView) title).getTypeface();
            // A missing typeface counts as not bold, and a missing title keeps the poll running.
            return title != null && (typeface == null || !typeface.isBold());
        }, 20000));
    }

    /** Clicks the clickable view that holds the visible text. */
    static void click(View root, String text) {
        View view = find(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        assertTrue("no clickable " + text, view != null);
        view.performClick();
    }

    /**
     * Searches depth first in child order and returns the first match. A view that is not VISIBLE,
     * whether INVISIBLE or GONE, is skipped together with its whole subtree. Matching uses
     * contentEquals on the whole text, so spanned text is compared by its characters.
     */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
