/*
 * Starts on departures and keeps the first row's text. It opens that departure's journey details,
 * waits for the Marktplatz stop and presses "take as my train", which leads to the location
 * search. It then switches to the my-train stack and checks that the same journey is listed, by
 * matching the first five characters of the kept row followed by the Marktplatz stop line. It also
 * checks that the take-as-my-train button is hidden there.
 */
package talnolor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.app.menu.navigationactions.MyTrain;
import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.ConnectionSearchJobTest;

/** My train from the start: a departure's journey taken as my train, then shown under "my train". */
@RunWith(RobolectricTestRunner.class)
public class MyTrainJobTest {

    @Test
    public void journeyTakenAsMyTrainIsShownThere() {
        HostActivity activity = StartRunner.start("departure");
        RecyclerView departures = DeparturesJobTest.departuresOfMarktplatz(activity);
        // The text is captured before the click. Only its first five characters are used later: a
        // row starting with "ABCDE" would expect "ABCDE\nMarktplatz\n" among the my-train stops.
        String first = StartRunner.texts(departures.getChildAt(0));
        departures.getChildAt(0).performClick();
        JourneyDetailsScreen details = ConnectionSearchJobTest.await(activity, JourneyDetailsScreen.class);
        RecyclerView journeyStops = details.requireView().findViewById(de.talnolor.android.R.id.rv_journey_details);
        // Waits until the stop list has been filled before pressing the button; a timeout here is
        // not asserted.
        StartRunner.waitFor(activity, () -> JourneyDetailsJobTest.shown(journeyStops).contains("\nMarktplatz\n"), 10000);
        details.requireView().findViewById(de.talnolor.android.R.id.button_journey_details_take_as_my_train).performClick();
        // the planner opens from the train's first stop and asks for the destination
        ConnectionSearchJobTest.await(activity, LocationSearchFragment.class);
        // Switches straight to the my-train stack through screen navigation, leaving the search
        // unfinished.
        activity.getScreenNavigation().showStack(MyTrain.INSTANCE);
        MyTrainScreen myTrain = ConnectionSearchJobTest.await(activity, MyTrainScreen.class);
        RecyclerView stops = myTrain.requireView().findViewById(de.talnolor.android.R.id.rv_journey_details);
        // The wait result is kept so the assertion can print the kept row and the shown stops on
        // failure.
        boolean shown = StartRunner.waitFor(activity,
                () -> JourneyDetailsJobTest.shown(stops).contains(first.substring(0, 5) + "\nMarktplatz\n"), 10000);
        assertTrue(first + "\n" + JourneyDetailsJobTest.shown(stops), shown);
        // it already is my train
        assertFalse(myTrain.requireView().findViewById(de.talnolor.android.R.id.button_journey_details_take_as_my_train).isShown());
    }
}
