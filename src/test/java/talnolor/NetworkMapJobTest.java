/*
 * Starts on the network maps entry and waits for the group name and both plan titles in the list.
 * It then waits for the refresh spinner to stop, clicks the row with the city plan and searches
 * the fragment tree for the resumed plan fragment. It checks that fragment's title and map view,
 * goes back, and waits for the plan list to be found and shown again.
 */
package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.start.StartRunner;

/**
 * The network maps menu entry loads the plan index from the stand-in file server and lists the
 * plans under their group; a tapped plan opens in its own screen, and back returns to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkMapJobTest {

    /**
     * Searches depth first through each fragment and its child fragment manager. A plan fragment
     * counts only while resumed; one that is not resumed is passed over, but its children are
     * still searched. Returns null when none matches.
     */
    static NetworkMapPlanFragment shownPlan(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            NetworkMapPlanFragment found = fragment instanceof NetworkMapPlanFragment && fragment.isResumed()
                    ? (NetworkMapPlanFragment) fragment : shownPlan(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void networkMapsAreListedAndATappedOneOpens() {
        HostActivity activity = StartRunner.start("networkmaps");
        RecyclerView list = activity.findViewById(de.talnolor.spf.R.id.list_networkplans);
        assertTrue(StartRunner.waitFor(activity, () -> StartRunner.texts(list).contains("Talnolor")
                && StartRunner.texts(list).contains("Liniennetz Stadt")
                && StartRunner.texts(list).contains("Regionalnetz"), 15000));
        // the first open's refresh ends its spinner
        SwipeRefreshLayout refresh = activity.findViewById(de.talnolor.spf.R.id.swipe_refresh);
        // The list can show its content while still refreshing, so the spinner is checked
        // separately.
        assertTrue(StartRunner.waitFor(activity, () -> !refresh.isRefreshing(), 5000));
        View row = null;
        // The loop keeps the last attached row whose texts contain the title.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartRunner.texts(list.getChildAt(i)).contains("Liniennetz Stadt")) {
                row = list.getChildAt(i);
            }
        }
        row.performClick();
        // A one-element array lets the lambda store the fragment it found, because a lambda may
        // only capture effectively final locals.
        NetworkMapPlanFragment[] plan = new NetworkMapPlanFragment[1];
        assertTrue(StartRunner.waitFor(activity, () -> (plan[0] = shownPlan(activity.getSupportFragmentManager())) != null, 10000));
        assertEquals("Liniennetz Stadt", plan[0].getTitle());
        // Reads the fragment's mapView field directly to check that the map is on screen.
        assertTrue(plan[0].mapView.isShown());

        activity.onBackPressed();
        // The list is looked up again rather than reused, since going back may give it a new view.
        assertTrue(StartRunner.waitFor(activity, () -> activity.findViewById(de.talnolor.spf.R.id.list_networkplans) != null
                && activity.findViewById(de.talnolor.spf.R.id.list_networkplans).isShown(), 5000));
    }
}
