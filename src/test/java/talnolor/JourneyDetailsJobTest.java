package talnolor;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.ConnectionSearchJobTest;

/** Journey details from the start: a departure of the board opens its journey with its stops. */
@RunWith(RobolectricTestRunner.class)
public class JourneyDetailsJobTest {

    /** The list's texts, laid out on a phone screen. */
    static String shown(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return StartRunner.texts(list);
    }

    @Test
    public void departureOpensItsJourneyWithItsStops() {
        HostActivity activity = StartRunner.start("departure");
        RecyclerView departures = DeparturesJobTest.departuresOfMarktplatz(activity);
        String first = StartRunner.texts(departures.getChildAt(0));
        departures.getChildAt(0).performClick();
        JourneyDetailsScreen details = ConnectionSearchJobTest.await(activity, JourneyDetailsScreen.class);
        RecyclerView stops = details.requireView().findViewById(de.talnolor.android.R.id.rv_journey_details);
        // the stub's journey of the departure: its stops, Marktplatz among them, each with its time
        boolean loaded = StartRunner.waitFor(activity,
                () -> shown(stops).split("\n").length > 4 && shown(stops).contains("Marktplatz"), 10000);
        assertTrue(first + "\n" + shown(stops), loaded && shown(stops).contains(first.substring(0, 5) + "\nMarktplatz\n"));
        // its head shows the departure's line and direction
        String[] head = StartRunner.texts(details.requireView().findViewById(de.talnolor.android.R.id.journey_details_head)).split("\n");
        assertTrue(first + "\n" + String.join("\n", head), head.length == 2 && first.contains(head[0] + "  " + head[1] + "  "));
    }
}
