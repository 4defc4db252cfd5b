package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.ConnectionSearchJobTest;
import de.talnolor.ui.view.ConnectionOverviewHeaderView;

/**
 * Favorites and quick input: a searched request made favourite with the overview's star stands in
 * the connections tab as a favourite, also after the app restarts; tapped there, it searches again
 * as the same request.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesJobTest {

    @Test
    public void favouriteRequestStaysAfterRestart() {
        HostActivity activity = StartRunner.start("connection");
        ConnectionSearchJobTest.search(activity);
        ConnectionOverviewHeaderView header = ConnectionSearchJobTest.await(activity, ConnectionOverviewFragment.class)
                .requireView().findViewById(de.talnolor.spf.R.id.connection_overview_summary_header);
        assertTrue(StartRunner.waitFor(activity, header.getFavoriteButton()::isShown, 5000));
        header.getFavoriteButton().performClick();
        // the store writes in the background: the restart comes once it holds the favourite
        String key = LocationRegistry.getInstance().getFavorite(header.connection).getKey();
        assertTrue(StartRunner.waitFor(activity, () -> new FavoriteStore().load(key).isFavorite(), 5000));

        HostActivity restarted = SavedConnectionsJobTest.restart("favorites");
        ConnectionSearchJobTest.await(restarted, QuickInputPanelFragment.class);
        // the first tab: the connection requests, the favourite one as "Talnolor Hauptbahnhof - Marktplatz"
        @SuppressWarnings("unchecked")
        ListItemAdapter<AbstractRequestParams> rows = (ListItemAdapter<AbstractRequestParams>)
                ConnectionSearchJobTest.await(restarted, HistoryListFragment.class).presenter;
        assertTrue(StartRunner.waitFor(restarted, () -> rows.getItems().stream().anyMatch(item -> item.isFavorite()
                && "Talnolor Hauptbahnhof - Marktplatz".contentEquals(rows.describe(item.getData()))), 10000));

        // tapped, it fills the planner and searches: the same request, its star on, still one row
        RecyclerView list = firstList(ConnectionSearchJobTest.await(restarted, HistoryListFragment.class).requireView());
        ConnectionSearchJobTest.rows(list);
        StartRunner.find(list, android.widget.TextView.class, "Talnolor Hauptbahnhof - Marktplatz").performClick();
        ConnectionOverviewHeaderView searched = ConnectionSearchJobTest.await(restarted, ConnectionOverviewFragment.class)
                .requireView().findViewById(de.talnolor.spf.R.id.connection_overview_summary_header);
        assertTrue(StartRunner.waitFor(restarted, searched::isFavorite, 10000));
        assertEquals(1, LocationRegistry.connectionHistory().getItems().stream().filter(item -> "Talnolor Hauptbahnhof - Marktplatz".contentEquals(rows.describe(item.getData()))).count());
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
