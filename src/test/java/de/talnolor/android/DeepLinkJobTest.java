/*
 * Starts the app through links of its own scheme and checks, through the texts collected from the
 * window's decor view, that the link's values reach the screen. Both tests pass those texts as the
 * assertion message, so a failure shows what was on screen.
 */
package de.talnolor.android;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.start.StartRunner;
import talnolor.HostActivity;

/** Deep links of the app's own scheme: a planner link with from and to, a departures link with a stop. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobTest {

    @Test
    public void plannerLinkFillsFromAndTo() {
        // The link carries Marktplatz under S and Rathaus under Z.
        HostActivity activity = StartRunner.start("talnolor://query?S=Marktplatz&Z=Rathaus");
        View root = activity.getWindow().getDecorView();
        assertTrue(StartRunner.texts(root), StartRunner.waitFor(activity, () -> {
            String texts = StartRunner.texts(root);
            // Marktplatz must be followed directly by a line break and then Rathaus, so the two
            // values show as adjacent text entries in that order.
            return texts.contains("Marktplatz\nRathaus");
        }, 20000));
    }

    @Test
    public void stationLinkOpensDepartures() {
        HostActivity activity = StartRunner.start("talnolor://stboard?input=Marktplatz&start=1");
        View root = activity.getWindow().getDecorView();
        // The wait's result is kept, not asserted at once, so the texts are printed whether or not
        // the wait succeeded.
        boolean shown = StartRunner.waitFor(activity, () -> StartRunner.texts(root).contains("Marktplatz"), 20000);
        System.out.println("=== stboard ===\n" + StartRunner.texts(root));
        assertTrue(StartRunner.texts(root), shown);
    }
}
