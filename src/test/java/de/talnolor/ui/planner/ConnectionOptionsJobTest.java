package de.talnolor.ui.planner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.data.Location;
import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.screen.ConnectionRequestScreen;
import talnolor.ConnectionOptionsFragment;
import talnolor.HostActivity;

/** Connection options: "direct connections only" set on the options screen reaches the trip search. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionOptionsJobTest {

    static CheckBox checkBox(View view) {
        if (view instanceof CheckBox) return (CheckBox) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                CheckBox found = checkBox(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void directConnectionsOnlyListsNoChanges() {
        HostActivity activity = StartRunner.start("connection");
        // at 8:00 the stub's first connections to the town hall include one with a change (Tram 11, U1)
        ConnectionSearchJobTest.setTime(activity, 8);
        ConnectionSearchJobTest.await(activity, ConnectionRequestScreen.class).requireView()
                .findViewById(de.talnolor.spf.R.id.button_options).performClick();
        ConnectionOptionsFragment options = ConnectionSearchJobTest.await(activity, ConnectionOptionsFragment.class);
        // the option's check box (its id is generated when the screen builds it)
        CheckBox direct = checkBox(options.requireView());
        assertTrue(StartRunner.texts(options.requireView()), "Direct connections only".contentEquals(direct.getText()));
        direct.performClick();
        options.requireView().findViewById(de.talnolor.spf.R.id.button_save).performClick();

        String rows = ConnectionSearchJobTest.rows(ConnectionSearchJobTest.search(activity,
                new Location("Rathaus", 900000003, 8679000, 50114000)));
        String noChange = activity.getString(de.talnolor.spf.R.string.haf_changes_short, "0");
        String oneChange = activity.getString(de.talnolor.spf.R.string.haf_changes_short, "1");
        assertTrue(rows, rows.contains(noChange));
        assertFalse(rows, rows.contains(oneChange));
    }
}
