/*
 * Drives the departure board end to end under Robolectric. departuresOfMarktplatz goes through the
 * request fragment, the location search and the result screen, and both tests build on the list it
 * returns. The first test checks that rows run in rising time order, wrapping past midnight at
 * most once, and that the refresh spinner stops. The second sets the shared
 * DepartureRequest.INSTANCE to 23:30 and puts the earlier value back in a finally block, so later
 * tests do not inherit the late time.
 */
package talnolor;

import static de.talnolor.ui.planner.ConnectionSearchJobTest.await;
import static de.talnolor.ui.planner.ConnectionSearchJobTest.rows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.data.Location;
import de.talnolor.location.LocationScreen;
import de.talnolor.start.StartRunner;

/** Departures from the start: pick a stop, search, the departures the HCI stub computed. */
@RunWith(RobolectricTestRunner.class)
public class DeparturesJobTest {

    /** Opens the departure board of Marktplatz and waits until its departures are listed. */
    static RecyclerView departuresOfMarktplatz(HostActivity activity) {
        StationBoardRequestFragment request = await(activity, StationBoardRequestFragment.class);
        // Tapping the station input opens the location search, which the next await finds.
        request.requireView().findViewById(de.talnolor.spf.R.id.input_station).performClick();
        // the stop as the stub's location match gives it, picked in the location search
        await(activity, LocationSearchFragment.class).setLocation(Location.createLocation(
                "A=1@O=Marktplatz@X=8682000@Y=50110500@L=900000002@\u00a71\u00a78682000\u00a750110500\u00a7Marktplatz"));
        // The request fragment is looked up again after the pick, so the search click goes to the
        // fragment now shown rather than the earlier reference.
        request = await(activity, StationBoardRequestFragment.class);
        request.requireView().findViewById(de.talnolor.spf.R.id.button_search).performClick();
        // The search passes through LocationScreen before the board appears, and the awaits follow
        // that order.
        await(activity, LocationScreen.class);
        StationTableResultScreen board = await(activity, StationTableResultScreen.class);
        RecyclerView list = board.requireView().findViewById(de.talnolor.android.stationtable.R.id.list_station);
        // The waitFor result is ignored here; each caller asserts on the returned list itself.
        StartRunner.waitFor(activity, () -> StartRunner.texts(list).matches("(?s)\\d\\d:\\d\\d .*"), 10000);
        return list;
    }

    @Test
    public void departuresOfAStopInTimeOrder() {
        HostActivity activity = StartRunner.start("departure");
        RecyclerView list = departuresOfMarktplatz(activity);
        String[] rows = StartRunner.texts(list).split("\n");
        // At least four lines are required, and the first must be a U1 or S2 departure after its
        // time.
        assertTrue(StartRunner.texts(list), rows.length > 3 && rows[0].matches("\\d\\d:\\d\\d +(U1|S2) .*"));
        // the times rise, past midnight at most once
        int wraps = 0;
        // The loop stops at the first row that does not start with a time, so any trailing
        // non-departure rows are never compared.
        for (int i = 1; i < rows.length && rows[i].matches("\\d\\d:\\d\\d .*"); i++) {
            // Zero-padded "HH:MM" strings compare like times, so a drop marks midnight. For
            // example, "00:05" after "23:50" compares lower and counts one wrap.
            wraps += rows[i].substring(0, 5).compareTo(rows[i - 1].substring(0, 5)) < 0 ? 1 : 0;
        }
        assertTrue(StartRunner.texts(list), wraps <= 1);
        // loaded, the board's spinner stops
        SwipeRefreshLayout spinner = await(activity, StationTableResultScreen.class).requireView()
                .findViewById(de.talnolor.android.stationtable.R.id.swipe_refresh_stations);
        assertTrue(StartRunner.waitFor(activity, () -> !spinner.isRefreshing(), 10000));
    }

    /** A board asked for 23:30 runs past midnight and still has departures on its day. */
    @Test
    public void lateBoardHasDeparturesOnItsDay() {
        StationTableParams before = DepartureRequest.INSTANCE.get();
        try {
            HostActivity activity = StartRunner.start("departure");
            // The time is set after start and before the search, so the board is requested for
            // 23:30.
            DepartureRequest.INSTANCE.setDateTime(new TalnolorDateTime().withTime(2330));
            RecyclerView list = departuresOfMarktplatz(activity);
            // "\n00:" only matches a row after the first that starts at hour 00, that is, a
            // departure past midnight.
            assertTrue(rows(list), rows(list).contains("\n00:"));
            StationTableSubset subset = await(activity, StationTableResultScreen.class).getStationTableResult().getSubsetLiveData().getValue();
            assertFalse(subset.getNoDataForDay());
        } finally {
            // Runs even when an assertion fails, so the shared request never keeps 23:30.
            DepartureRequest.INSTANCE.set(before);
        }
    }
}
