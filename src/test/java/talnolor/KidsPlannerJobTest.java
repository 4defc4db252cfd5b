package talnolor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import de.talnolor.data.Location;
import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.ConnectionSearchJobTest;
import de.talnolor.ui.view.ErasableEditText;

/**
 * Kids planner: the onboarding's steps, then a tap on a target of the dial lists the stub's
 * connections; a tap on one opens its details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KidsPlannerJobTest.Keyboard.class)
public class KidsPlannerJobTest {

    /** The keyboard types into the focused field, as on a device. */
    @Implements(InputMethodManager.class)
    public static class Keyboard extends ShadowInputMethodManager {
        @Implementation
        @Override
        protected boolean isActive(View view) {
            return view.hasFocus();
        }
    }

    static void type(View field, String text) {
        EditText input = ((ErasableEditText) field).editText;
        input.requestFocus();
        input.setText(text);
    }

    /** The page of the onboarding's pager that shows the text. */
    static View page(ResultsFragment onboarding, String text) {
        for (int i = 0; i < onboarding.pager.getChildCount(); i++) {
            if (StartRunner.texts(onboarding.pager.getChildAt(i)).contains(text)) {
                return onboarding.pager.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the onboarding's next button once the shown step lets the user go on. */
    static void next(HostActivity activity, ResultsFragment onboarding) {
        Button next = SavedConnectionsJobTest.button(onboarding.requireView(), activity.getString(de.talnolor.spf.R.string.haf_kids_onboarding_next));
        assertTrue(StartRunner.waitFor(activity, next::isEnabled, 5000));
        next.performClick();
        StartRunner.waitFor(activity, () -> true, 200);
    }

    /** Taps the page's location button and picks the stop in the location search it opens. */
    static ResultsFragment pickLocation(HostActivity activity, View page, Location stop) {
        page.findViewById(de.talnolor.spf.R.id.button_takemethere_location).performClick();
        ConnectionSearchJobTest.await(activity, LocationSearchFragment.class).setLocation(stop);
        return ConnectionSearchJobTest.await(activity, ResultsFragment.class);
    }

    /** The dial's slot of the take-me-there item. */
    static View slot(View view, String name) {
        if (view instanceof de.talnolor.ui.view.DialTakeMeThereItemView && StartRunner.texts(view).contains(name)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = slot(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void onboardingThenDialSearchListsConnections() {
        HostActivity activity = StartRunner.start("kidsapp_onboarding");
        ResultsFragment onboarding = ConnectionSearchJobTest.await(activity, ResultsFragment.class);
        // avatar: the configured one
        next(activity, onboarding);
        // emergency contact
        View root = onboarding.requireView();
        type(root.findViewById(de.talnolor.spf.R.id.emergency_contact_input_name), "Mama");
        type(root.findViewById(de.talnolor.spf.R.id.emergency_contact_input_phonenumber), "0123 4567");
        next(activity, onboarding);
        // home: stops of stubs/hci/timetable.json
        String home = activity.getString(de.talnolor.spf.R.string.haf_kids_onboarding_home_page_description);
        onboarding = pickLocation(activity, page(onboarding, home), new Location("Talnolor Hauptbahnhof", 900000001, 8662500, 50107000));
        next(activity, onboarding);
        // a favorite target
        View favorite = page(onboarding, activity.getString(de.talnolor.spf.R.string.haf_kids_onboarding_favorite_page_text));
        type(favorite.findViewById(de.talnolor.spf.R.id.input_takemethere_name), "Markt");
        onboarding = pickLocation(activity, favorite, new Location("Marktplatz", 900000002, 8682000, 50110500));
        next(activity, onboarding);

        DialRequestFragment dial = ConnectionSearchJobTest.await(activity, DialRequestFragment.class);
        // the user stands at the stub's main station and taps the favorite target on the dial
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(50.107);
        here.setLongitude(8.6625);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(here);
        slot(dial.requireView(), "Markt").performClick();

        // the stub's trip search to the market square: the S2 and the tram 11
        KidsAppOverviewScreen overview = ConnectionSearchJobTest.await(activity, KidsAppOverviewScreen.class);
        RecyclerView list = overview.requireView().findViewById(de.talnolor.spf.R.id.list_connection);
        assertTrue(StartRunner.waitFor(activity, () -> ConnectionSearchJobTest.rows(list).contains("S2"), 10000));

        // a connection's details
        list.getChildAt(0).performClick();
        haf.KidsAppDetailsScreen details = ConnectionSearchJobTest.await(activity, haf.KidsAppDetailsScreen.class);
        assertTrue(StartRunner.texts(details.requireView()).contains("Marktplatz"));
    }
}
