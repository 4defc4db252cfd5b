package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.start.StartRunner;

/**
 * Location search from the connection planner's start field: the typed text gives the stops and
 * addresses the HCI stand-in matches in its timetable, no match gives the app's "no result"
 * message, an empty input clears both under the field's hint, and a chosen suggestion fills the
 * planner's start field.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationSearchJobTest {

    @Test
    public void typedTextListsMatchingStopsAndAddressesAndChoiceFillsTheInput() {
        HostActivity activity = StartRunner.start("connection");
        TextView startField = activity.findViewById(de.talnolor.spf.R.id.input_start);
        startField.performClick();
        assertTrue(StartRunner.waitFor(activity,
                () -> activity.findViewById(de.talnolor.android.R.id.input_location_search) != null, 5000));
        EditText input = activity.findViewById(de.talnolor.android.R.id.input_location_search);
        RecyclerView list = activity.findViewById(de.talnolor.android.R.id.list_location_search_suggestions);

        input.setText("markt");
        // Marktplatz is a stop, Marktstraße 1 an address of the stand-in's timetable.
        assertTrue(StartRunner.waitFor(activity, () -> StartRunner.texts(list).contains("Marktplatz")
                && StartRunner.texts(list).contains("Marktstraße 1"), 10000));
        assertFalse(StartRunner.texts(list).contains("Rathaus"));

        input.setText("xyzzy");
        String noResult = activity.getString(de.talnolor.android.R.string.haf_no_result);
        assertTrue(StartRunner.waitFor(activity, () -> StartRunner.texts(list).contains(noResult), 10000));

        input.setText("");
        // An empty input asks the server nothing: the matches and the message go, the hint shows.
        assertTrue(StartRunner.waitFor(activity, () -> !StartRunner.texts(list).contains(noResult), 5000));
        assertFalse(StartRunner.texts(list).contains("Marktplatz"));
        assertEquals(activity.getString(de.talnolor.android.R.string.haf_hint_start), input.getHint().toString());

        input.setText("markt");
        assertTrue(StartRunner.waitFor(activity, () -> row(list, "Marktplatz") != null, 10000));
        row(list, "Marktplatz").performClick();
        assertTrue(StartRunner.waitFor(activity,
                () -> activity.findViewById(de.talnolor.android.R.id.input_location_search) == null, 5000));
        TextView filled = activity.findViewById(de.talnolor.spf.R.id.input_start);
        assertTrue(StartRunner.waitFor(activity, () -> "Marktplatz".contentEquals(filled.getText()), 5000));
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (StartRunner.texts(child).startsWith(name + "\n")) {
                return child;
            }
        }
        return null;
    }
}
