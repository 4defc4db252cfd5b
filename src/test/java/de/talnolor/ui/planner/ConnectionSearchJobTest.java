package de.talnolor.ui.planner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.data.Location;
import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.ui.planner.screen.ConnectionRequestScreen;
import talnolor.ConnectionOverviewFragment;
import talnolor.HostActivity;
import talnolor.LocationSearchFragment;

/** Connection search from the start: from, to, search, the stub's connections, one's details. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionSearchJobTest {

    /** The resumed fragment of the type, anywhere in the host's fragment tree. */
    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isResumed()) {
                return type.cast(fragment);
            }
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    public static <T extends Fragment> T await(HostActivity activity, Class<T> type) {
        StartRunner.waitFor(activity, () -> find(activity.getSupportFragmentManager(), type) != null, 10000);
        return find(activity.getSupportFragmentManager(), type);
    }

    /** The list's rows as a phone screen lays them out. */
    public static String rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return StartRunner.texts(list);
    }

    /**
     * Taps the input and picks the stop in the location search it opens, as its list does on a
     * tap (the list's own matching belongs to the location search job).
     */
    static void pick(HostActivity activity, View input, Location stop) {
        input.performClick();
        await(activity, LocationSearchFragment.class).setLocation(stop);
    }

    /** From the start on the planner: main station to market square, search; the overview's list. */
    public static RecyclerView search(HostActivity activity) {
        ConnectionRequestScreen request = await(activity, ConnectionRequestScreen.class);
        // stops of stubs/hci/timetable.json
        pick(activity, request.requireView().findViewById(de.talnolor.spf.R.id.input_start),
                new Location("Talnolor Hauptbahnhof", 900000001, 8662500, 50107000));
        request = await(activity, ConnectionRequestScreen.class);
        pick(activity, request.requireView().findViewById(de.talnolor.spf.R.id.input_target),
                new Location("Marktplatz", 900000002, 8682000, 50110500));
        request = await(activity, ConnectionRequestScreen.class);
        request.requireView().findViewById(de.talnolor.spf.R.id.button_search).performClick();

        ConnectionOverviewFragment overview = await(activity, ConnectionOverviewFragment.class);
        RecyclerView list = overview.requireView().findViewById(de.talnolor.spf.R.id.list_connection);
        // the stub's trip search: the S2 runs from the main station to the market square
        assertTrue(StartRunner.waitFor(activity, () -> rows(list).contains("S2"), 10000));
        return list;
    }

    /** Searches and taps the S2 connection of the overview: its details. */
    public static ConnectionDetailsScreen openDetails(HostActivity activity) {
        RecyclerView list = search(activity);
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            if (list.getChildAt(i) instanceof android.view.ViewGroup && StartRunner.texts(list.getChildAt(i)).contains("S2")) {
                row = list.getChildAt(i).findViewById(de.talnolor.android.R.id.haf_connection_view);
            }
        }
        row.performClick();
        return await(activity, ConnectionDetailsScreen.class);
    }

    @Test
    public void searchListsConnectionsAndOpensDetails() {
        HostActivity activity = StartRunner.start("connection");
        ConnectionDetailsScreen details = openDetails(activity);
        assertNotNull(details);
        // the connection's stops as the stub computed them
        String texts = StartRunner.texts(details.requireView());
        assertTrue(texts, texts.contains("Talnolor Hauptbahnhof") && texts.contains("Marktplatz"));
    }
}
