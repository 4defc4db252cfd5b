/*
 * Starts on the connection request and opens the passengers screen from its button. It checks that
 * the adult count starts at 1, raises it to 2 with the plus button and saves. It then waits until
 * the request screen's passengers button shows the plural text for two adults. Each check first
 * polls with waitFor and then asserts, so a timeout fails showing the actual text.
 */
package talnolor;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.android.R;
import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.ConnectionSearchJobTest;
import de.talnolor.ui.planner.screen.ConnectionRequestScreen;
import de.talnolor.ui.view.PlusMinusButton;

/** Passengers: an adult added on the passengers screen shows on the request screen's passengers button. */
@RunWith(RobolectricTestRunner.class)
public class PassengersJobTest {

    /**
     * Looks the request screen up anew on each call, because saving shows it anew and a kept
     * reference would point to the old view.
     */
    static TextView passengersButton(HostActivity activity) {
        return ConnectionSearchJobTest.await(activity, ConnectionRequestScreen.class).requireView()
                .findViewById(R.id.button_manage_passengers);
    }

    @Test
    public void addedAdultShowsOnTheRequestScreen() {
        HostActivity activity = StartRunner.start("connection");
        passengersButton(activity).performClick();
        PassengersFragment passengers = ConnectionSearchJobTest.await(activity, PassengersFragment.class);
        // a new request starts with one adult
        PlusMinusButton adults = passengers.requireView().findViewById(R.id.plus_minus_adults);
        // The count is read from the text view inside the PlusMinusButton, not from the widget
        // itself.
        TextView value = adults.findViewById(R.id.text_plus_minus_value);
        StartRunner.waitFor(activity, () -> "1".contentEquals(value.getText()), 5000);
        assertEquals("1", value.getText().toString());
        adults.findViewById(R.id.button_plus).performClick();
        StartRunner.waitFor(activity, () -> "2".contentEquals(value.getText()), 5000);
        // The message lists every text on the passengers screen if the count did not reach 2.
        assertEquals(StartRunner.texts(passengers.requireView()), "2", value.getText().toString());
        passengers.requireView().findViewById(R.id.button_save).performClick();

        // back on the request screen (shown anew), its passengers button counts the travellers
        String twoAdults = activity.getResources().getQuantityString(R.plurals.haf_irishrail_count_adults, 2, 2);
        StartRunner.waitFor(activity, () -> twoAdults.contentEquals(passengersButton(activity).getText()), 5000);
        assertEquals(twoAdults, passengersButton(activity).getText().toString());
    }
}
