package talnolor;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.ConnectionSearchJobTest;

/** Favorites and quick input: a search from the planner stands in the connections tab. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesJobTest {

    @Test
    public void searchedRequestAppearsInFavorites() {
        HostActivity activity = StartRunner.start("connection");
        ConnectionSearchJobTest.search(activity);

        StartRunner.showStack(activity, "favorites");
        QuickInputPanelFragment favorites = ConnectionSearchJobTest.await(activity, QuickInputPanelFragment.class);
        // the first tab: the connection requests, the searched one as "Talnolor Hauptbahnhof - Marktplatz"
        assertTrue(StartRunner.waitFor(activity, () -> {
            String texts = ConnectionSearchJobTest.rows(firstList(favorites.requireView()));
            return texts.contains("Talnolor Hauptbahnhof") && texts.contains("Marktplatz");
        }, 10000));
    }

    static RecyclerView firstList(android.view.View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView list = firstList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
