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
        TrainSearchRequestFragment request = ConnectionSearchJobTest.await(activity, TrainSearchRequestFragment.class);
        ((TextView) request.requireView().findViewById(de.talnolor.spf.R.id.trainsearch_input_start)).setText("U1");
        request.requireView().findViewById(de.talnolor.spf.R.id.trainsearch_button_search).performClick();
        TrainSearchOverviewFragment overview = ConnectionSearchJobTest.await(activity, TrainSearchOverviewFragment.class);
        ListView list = overview.requireView().findViewById(de.talnolor.spf.R.id.list_train_search_result);
        boolean found = StartRunner.waitFor(activity, () -> StartRunner.texts(list).matches("(?s)U1 → (Nordpark|Südfriedhof)\n\\d\\d:\\d\\d  \\S.*"), 10000);
        assertTrue(StartRunner.texts(list), found);
        // a second search shows its own journeys
        activity.getOnBackPressedDispatcher().onBackPressed();
        request = ConnectionSearchJobTest.await(activity, TrainSearchRequestFragment.class);
        ((TextView) request.requireView().findViewById(de.talnolor.spf.R.id.trainsearch_input_start)).setText("S2");
        request.requireView().findViewById(de.talnolor.spf.R.id.trainsearch_button_search).performClick();
        ListView second = ConnectionSearchJobTest.await(activity, TrainSearchOverviewFragment.class).requireView().findViewById(de.talnolor.spf.R.id.list_train_search_result);
        found = StartRunner.waitFor(activity, () -> StartRunner.texts(second).matches("(?s)S2 → .*"), 10000);
        assertTrue(StartRunner.texts(second), found);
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
        request = ConnectionSearchJobTest.await(activity, TrainSearchRequestFragment.class);
        ((TextView) request.requireView().findViewById(de.talnolor.spf.R.id.trainsearch_input_start)).setText("Tram 11");
        request.requireView().findViewById(de.talnolor.spf.R.id.trainsearch_button_search).performClick();
        ListView atStation = ConnectionSearchJobTest.await(activity, TrainSearchOverviewFragment.class).requireView().findViewById(de.talnolor.spf.R.id.list_train_search_result);
        found = StartRunner.waitFor(activity, () -> StartRunner.texts(atStation).matches("(Tram 11 → [^\\n]+\\n\\d\\d:\\d\\d  Zoo\\n)+"), 10000);
        assertTrue(StartRunner.texts(atStation), found);
    }
}
