package de.talnolor.ui.planner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.data.Location;
import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.screen.ConnectionRequestScreen;
import de.talnolor.ui.view.OptionDescriptionView;
import talnolor.ConnectionOptionsFragment;
import talnolor.HostActivity;
import talnolor.LocalProfileStore;
import talnolor.ProfileListFragment;
import talnolor.ProfileSaveFragment;
import talnolor.ProfileSerializer;

/** Connection options: "direct connections only" set on the options screen reaches the trip search. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionOptionsJobTest {

    @Test
    public void directConnectionsOnlyListsNoChanges() {
        HostActivity activity = StartRunner.start("connection");
        // at 8:00 the stub's first connections to the town hall include one with a change (Tram 11, U1)
        ConnectionSearchJobTest.setTime(activity, 8);
        ConnectionOptionsFragment options = openOptions(activity);
        // the option's check box (its id is generated when the screen builds it)
        CheckBox direct = StartRunner.find(options.requireView(), CheckBox.class);
        assertTrue(StartRunner.texts(options.requireView()), "Direct connections only".contentEquals(direct.getText()));
        direct.performClick();
        options.requireView().findViewById(de.talnolor.spf.R.id.button_save).performClick();
        // the request screen offers to reset the set option
        OptionDescriptionView description = ConnectionSearchJobTest.await(activity, ConnectionRequestScreen.class)
                .requireView().findViewById(de.talnolor.spf.R.id.options_description);
        assertEquals(View.VISIBLE, description.getResetButton().getVisibility());

        String rows = ConnectionSearchJobTest.rows(ConnectionSearchJobTest.search(activity,
                new Location("Rathaus", 900000003, 8679000, 50114000)));
        String noChange = activity.getString(de.talnolor.spf.R.string.haf_changes_short, "0");
        String oneChange = activity.getString(de.talnolor.spf.R.string.haf_changes_short, "1");
        assertTrue(rows, rows.contains(noChange));
        assertFalse(rows, rows.contains(oneChange));
    }

    /** A product deselected on the options screen: the trip search lists no connection with it. */
    @Test
    public void deselectedProductIsLeftOut() {
        HostActivity activity = StartRunner.start("connection");
        // at 8:00 the main station's connections to the east station run with RE 5, S2 and Tram 11
        ConnectionSearchJobTest.setTime(activity, 8);
        ConnectionOptionsFragment options = openOptions(activity);
        View tram = options.requireView().findViewWithTag(16);
        assertTrue(StartRunner.texts(options.requireView()), ((CheckBox) tram).isChecked() && "Tram".contentEquals(((CheckBox) tram).getText()));
        tram.performClick();
        options.requireView().findViewById(de.talnolor.spf.R.id.button_save).performClick();

        String rows = ConnectionSearchJobTest.rows(ConnectionSearchJobTest.search(activity,
                new Location("Talnolor Ostbahnhof", 900000006, 8708000, 50112500)));
        assertTrue(rows, rows.contains("RE 5"));
        assertFalse(rows, rows.contains("Tram 11"));
    }

    /**
     * "Direct connections only" saved as a profile, then unchecked: picking the profile from the
     * list checks it again under the profile's name, and the app's storage keeps it active.
     */
    @Test
    public void pickedProfileBringsBackItsOption() {
        HostActivity activity = StartRunner.start("connection");
        ConnectionOptionsFragment options = openOptions(activity);
        // the request is kept for the whole run: the option may be set already
        if (!StartRunner.find(options.requireView(), CheckBox.class).isChecked()) StartRunner.find(options.requireView(), CheckBox.class).performClick();
        options.requireView().findViewById(de.talnolor.spf.R.id.button_profile_save).performClick();
        // the save screen: the name input and its button
        ViewGroup save = (ViewGroup) ConnectionSearchJobTest.await(activity, ProfileSaveFragment.class).requireView();
        ((EditText) save.getChildAt(0)).setText("Commute");
        save.getChildAt(1).performClick();

        options = ConnectionSearchJobTest.await(activity, ConnectionOptionsFragment.class);
        StartRunner.find(options.requireView(), CheckBox.class).performClick();
        assertFalse(StartRunner.find(options.requireView(), CheckBox.class).isChecked());
        options.requireView().findViewById(de.talnolor.spf.R.id.button_profile_select).performClick();
        ListView list = ConnectionSearchJobTest.await(activity, ProfileListFragment.class).requireView()
                .findViewById(de.talnolor.spf.R.id.list_profiles);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue(StartRunner.texts(list), StartRunner.texts(list).contains("Commute"));
        list.getChildAt(0).performClick();

        View view = ConnectionSearchJobTest.await(activity, ConnectionOptionsFragment.class).requireView();
        assertTrue(StartRunner.texts(view), StartRunner.find(view, CheckBox.class).isChecked() && StartRunner.texts(view).contains("Commute"));
        // read anew from the preferences, as a new process would
        assertTrue("Commute".equals(new LocalProfileStore(new ProfileSerializer()).getActiveProfile().name));
    }

    /** The planner's options screen, opened with its button. */
    private static ConnectionOptionsFragment openOptions(HostActivity activity) {
        ConnectionSearchJobTest.await(activity, ConnectionRequestScreen.class).requireView()
                .findViewById(de.talnolor.spf.R.id.button_options).performClick();
        return ConnectionSearchJobTest.await(activity, ConnectionOptionsFragment.class);
    }
}
