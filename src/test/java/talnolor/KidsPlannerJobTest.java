package talnolor;

import static org.junit.Assert.assertFalse;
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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.ArrayList;

import de.talnolor.data.Location;
import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.data.takemethere.TakeMeThereStore;
import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.ConnectionSearchJobTest;
import de.talnolor.ui.view.ErasableEditText;

/**
 * Kids planner: the onboarding's steps, then a tap on a target of the dial lists the stub's
 * connections; a tap on one opens its details. The dial, the kids options and the kids favorites
 * opened by their tags.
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

    /**
     * The user stands at the stub's main station and taps the take-me-there item on the dial; the
     * list of the kids overview that opens.
     */
    static RecyclerView dialSearch(HostActivity activity, String name) {
        DialRequestFragment dial = ConnectionSearchJobTest.await(activity, DialRequestFragment.class);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(50.107);
        here.setLongitude(8.6625);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(here);
        slot(dial.requireView(), name).performClick();
        KidsAppOverviewScreen overview = ConnectionSearchJobTest.await(activity, KidsAppOverviewScreen.class);
        return overview.requireView().findViewById(de.talnolor.spf.R.id.list_connection);
    }

    /** The take-me-there target "Ziel", as the onboarding stores it (one name: the dial has five slots). */
    static void storeTarget(Location stop) {
        TakeMeThereStore.getInstance().saveItem(new TakeMeThereItem("Ziel", null, stop, 7));
    }

    /** Takes "direct connections only" and the products out of the app's current request again. */
    @After
    public void forgetOptions() {
        RequestParams request = ConnectionRequestStore.getRequest();
        request.setOption("directConnection", null, false);
        request.setProducts(null);
        ConnectionRequestStore.setRequest(request);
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

        // after a restart the user stands at the stub's main station and taps the favorite target on the dial
        activity = SavedConnectionsJobTest.restart("kidsapp_connection");
        RecyclerView list = dialSearch(activity, "Markt");
        assertTrue(StartRunner.waitFor(activity, () -> ConnectionSearchJobTest.rows(list).contains("S2"), 10000));

        // a connection's details
        list.getChildAt(0).performClick();
        haf.KidsAppDetailsScreen details = ConnectionSearchJobTest.await(activity, haf.KidsAppDetailsScreen.class);
        assertTrue(StartRunner.texts(details.requireView()).contains("Marktplatz"));

        // the onboarding's emergency contact stands among the emergency contacts
        StartRunner.showStack(activity, "emergency_contacts");
        View contacts = activity.getWindow().getDecorView();
        assertTrue(StartRunner.waitFor(activity, () -> StartRunner.texts(contacts).contains("0123 4567"), 10000));
    }

    /**
     * The dial opens on its own tag once the onboarding stored the targets, and searches; with
     * S-Bahn unticked on the kids options after that search, the next dial search lists no S2.
     */
    @Test
    public void dialOnItsTagListsConnections() {
        // the stub's main station reaches the east station with RE 5, S2 and Tram 11
        storeTarget(new Location("Talnolor Ostbahnhof", 900000006, 8708000, 50112500));
        HostActivity activity = StartRunner.start("kidsapp_connection");
        RecyclerView first = dialSearch(activity, "Ziel");
        assertTrue(StartRunner.waitFor(activity, () -> ConnectionSearchJobTest.rows(first).contains("S2"), 10000));

        StartRunner.showStack(activity, "kidsapp_conn_options");
        ConnectionOptionsFragment options = ConnectionSearchJobTest.await(activity, ConnectionOptionsFragment.class);
        options.requireView().findViewWithTag(4).performClick();
        activity.getOnBackPressedDispatcher().onBackPressed();

        StartRunner.showStack(activity, "kidsapp_connection");
        RecyclerView list = dialSearch(activity, "Ziel");
        boolean withoutS2 = StartRunner.waitFor(activity, () -> {
            String rows = ConnectionSearchJobTest.rows(list);
            return rows.contains("Tram 11") && !rows.contains("S2");
        }, 10000);
        assertTrue(ConnectionSearchJobTest.rows(list), withoutS2);
    }

    /** The kids options screen: "direct connections only" set there reaches the dial's search. */
    @Test
    public void optionReachesDialSearch() {
        // the stub's connections to the town hall include ones with a change (S2 › U1) at any time
        storeTarget(new Location("Rathaus", 900000003, 8679000, 50114000));
        HostActivity activity = StartRunner.start("kidsapp_conn_options");
        ConnectionOptionsFragment options = ConnectionSearchJobTest.await(activity, ConnectionOptionsFragment.class);
        ArrayList<View> direct = new ArrayList<>();
        options.requireView().findViewsWithText(direct, "Direct connections only", View.FIND_VIEWS_WITH_TEXT);
        direct.get(0).performClick();
        // back saves the options
        activity.getOnBackPressedDispatcher().onBackPressed();

        StartRunner.showStack(activity, "kidsapp_connection");
        RecyclerView list = dialSearch(activity, "Ziel");
        assertTrue(StartRunner.waitFor(activity, () -> ConnectionSearchJobTest.rows(list).contains("S2"), 10000));
        String rows = ConnectionSearchJobTest.rows(list);
        assertFalse(rows, rows.contains("›"));
    }

    /** The kids favorites, opened on the dial: its list shows the stored targets. */
    @Test
    public void favoritesListTargets() {
        storeTarget(new Location("Marktplatz", 900000002, 8682000, 50110500));
        HostActivity activity = StartRunner.start("kidsapp_connection");
        StartRunner.showStack(activity, "kidsapp_favorites");
        TakeMeThereListScreen favorites = ConnectionSearchJobTest.await(activity, TakeMeThereListScreen.class);
        RecyclerView list = (RecyclerView) favorites.requireView();
        assertTrue(StartRunner.waitFor(activity, () -> ConnectionSearchJobTest.rows(list).contains("Ziel"), 5000));
    }
}
