package talnolor;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.ConnectionSearchJobTest;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

/** Saved connections: a searched connection saved from its details stands in the saved list. */
@RunWith(RobolectricTestRunner.class)
public class SavedConnectionsJobTest {

    static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText()) && view.isShown()) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void savedConnectionAppearsInSavedConnections() {
        HostActivity activity = StartRunner.start("connection");
        ConnectionDetailsScreen details = ConnectionSearchJobTest.openDetails(activity);
        String save = activity.getString(de.talnolor.spf.R.string.haf_quickaction_save);
        StartRunner.waitFor(activity, () -> button(details.requireView(), save) != null, 5000);
        button(details.requireView(), save).performClick();

        StartRunner.showStack(activity, "saved_connections");
        StoredConnectionsFragment saved = ConnectionSearchJobTest.await(activity, StoredConnectionsFragment.class);
        // the future trips tab: the saved connection by its start and destination
        assertTrue(StartRunner.waitFor(activity, () -> {
            String texts = ConnectionSearchJobTest.rows(FavoritesJobTest.firstList(saved.requireView()));
            return texts.contains("Talnolor Hauptbahnhof - Marktplatz");
        }, 10000));
    }
}
