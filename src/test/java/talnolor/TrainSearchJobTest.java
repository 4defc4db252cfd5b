package talnolor;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.data.Location;
import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.ConnectionSearchJobTest;

/** Train search from the start: a line number finds the journeys the HCI stub matched, each with its time and stop; one opens with its stops; at a station, those that call there. */
@RunWith(RobolectricTestRunner.class)
public class TrainSearchJobTest {

    @Test
    public void trainNumberFindsItsJourney() {
        HostActivity activity = StartRunner.start("trainsearch");
        search(activity, "U1", "(?s)U1 → (Nordpark|Südfriedhof)\n\\d\\d:\\d\\d  \\S.*");
        // a second search shows its own journeys
        activity.getOnBackPressedDispatcher().onBackPressed();
        ListView second = search(activity, "S2", "(?s)S2 → .*");
        second.performItemClick(second.getChildAt(0), 0, 0);
        JourneyDetailsScreen details = ConnectionSearchJobTest.await(activity, JourneyDetailsScreen.class);
        RecyclerView stops = details.requireView().findViewById(de.talnolor.android.R.id.rv_journey_details);
        boolean shown = StartRunner.waitFor(activity, () -> JourneyDetailsJobTest.shown(stops).contains("\nMarktplatz\n"), 10000);
        assertTrue(JourneyDetailsJobTest.shown(stops), shown);
        // at a station (of stubs/hci/timetable.json): only the journeys that call there, with its time
        activity.getOnBackPressedDispatcher().onBackPressed();
        activity.getOnBackPressedDispatcher().onBackPressed();
        ConnectionSearchJobTest.await(activity, TrainSearchRequestFragment.class).requireView().findViewById(de.talnolor.spf.R.id.trainsearch_input_stop).performClick();
        ConnectionSearchJobTest.await(activity, LocationSearchFragment.class).setLocation(new Location("Zoo", 900000010, 8699000, 50116000));
        search(activity, "Tram 11", "(Tram 11 → [^\n]+\n\\d\\d:\\d\\d  Zoo\n)+");
    }

    /** Types the train's name on the request screen and searches; the overview's list once its texts match the rows. */
    private static ListView search(HostActivity activity, String name, String rows) {
        TrainSearchRequestFragment request = ConnectionSearchJobTest.await(activity, TrainSearchRequestFragment.class);
        ((TextView) request.requireView().findViewById(de.talnolor.spf.R.id.trainsearch_input_start)).setText(name);
        request.requireView().findViewById(de.talnolor.spf.R.id.trainsearch_button_search).performClick();
        ListView list = ConnectionSearchJobTest.await(activity, TrainSearchOverviewFragment.class).requireView().findViewById(de.talnolor.spf.R.id.list_train_search_result);
        assertTrue(StartRunner.texts(list), StartRunner.waitFor(activity, () -> StartRunner.texts(list).matches(rows), 10000));
        return list;
    }
}
