package de.talnolor.ui.planner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.talnolor.data.Location;
import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.screen.CombinedConnectionDepartureScreen;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.ui.planner.screen.ConnectionRequestScreen;
import de.talnolor.utils.ErrorMessageFormatter;
import talnolor.ConnectionOverviewFragment;
import talnolor.HostActivity;
import talnolor.LocationSearchFragment;
import talnolor.SearchProblem;

/** Connection search from the start: from, to, search, the stub's connections, one's details. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionSearchJobTest {

    /** The resumed fragment of the type, anywhere in the host's fragment tree. */
    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isResumed()) {
                return type.cast(fragment);
            }
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    public static <T extends Fragment> T await(HostActivity activity, Class<T> type) {
        StartRunner.waitFor(activity, () -> find(activity.getSupportFragmentManager(), type) != null, 10000);
        return find(activity.getSupportFragmentManager(), type);
    }

    /** The list's rows as a phone screen lays them out. */
    public static String rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return StartRunner.texts(list);
    }

    /**
     * Taps the input and picks the stop in the location search it opens, as its list does on a
     * tap (the list's own matching belongs to the location search job).
     */
    static void pick(HostActivity activity, View input, Location stop) {
        input.performClick();
        await(activity, LocationSearchFragment.class).setLocation(stop);
    }

    /** From the start on the planner: main station to market square, search; the overview's list. */
    public static RecyclerView search(HostActivity activity) {
        return search(activity, new Location("Marktplatz", 900000002, 8682000, 50110500));
    }

    /** Main station to the target (a stop the S2 reaches or passes), search; the overview's list. */
    public static RecyclerView search(HostActivity activity, Location target) {
        ConnectionRequestScreen request = await(activity, ConnectionRequestScreen.class);
        // stops of stubs/hci/timetable.json
        pick(activity, request.requireView().findViewById(de.talnolor.spf.R.id.input_start),
                new Location("Talnolor Hauptbahnhof", 900000001, 8662500, 50107000));
        request = await(activity, ConnectionRequestScreen.class);
        pick(activity, request.requireView().findViewById(de.talnolor.spf.R.id.input_target), target);
        request = await(activity, ConnectionRequestScreen.class);
        request.requireView().findViewById(de.talnolor.spf.R.id.button_search).performClick();

        ConnectionOverviewFragment overview = await(activity, ConnectionOverviewFragment.class);
        RecyclerView list = overview.requireView().findViewById(de.talnolor.spf.R.id.list_connection);
        // the stub's trip search: the S2 runs from the main station to the market square
        assertTrue(StartRunner.waitFor(activity, () -> rows(list).contains("S2"), 10000));
        return list;
    }

    /** Searches and taps the S2 connection of the overview: its details. */
    public static ConnectionDetailsScreen openDetails(HostActivity activity) {
        return openDetails(activity, search(activity));
    }

    /** Taps the S2 connection of the overview's list: its details. */
    public static ConnectionDetailsScreen openDetails(HostActivity activity, RecyclerView list) {
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            if (list.getChildAt(i) instanceof android.view.ViewGroup && StartRunner.texts(list.getChildAt(i)).contains("S2")) {
                row = list.getChildAt(i).findViewById(de.talnolor.android.R.id.haf_connection_view);
            }
        }
        row.performClick();
        return await(activity, ConnectionDetailsScreen.class);
    }

    @Test
    public void searchListsConnectionsAndOpensDetails() {
        HostActivity activity = StartRunner.start("connection");
        ConnectionDetailsScreen details = openDetails(activity);
        assertNotNull(details);
        // the connection's stops as the stub computed them
        String texts = StartRunner.texts(details.requireView());
        assertTrue(texts, texts.contains("Talnolor Hauptbahnhof") && texts.contains("Marktplatz"));
    }

    /** To an address by Nordpark: the S2 connection changes to the U1 and ends with a walk; its details open. */
    @Test
    public void detailsOfConnectionWithChangeAndWalkOpen() {
        HostActivity activity = StartRunner.start("connection");
        Location address = new Location("Parkweg 7", 8671500, 50129000);
        address.setType(Location.TYP_ADRESSE);
        RecyclerView list = search(activity, address);
        // the row names the rides' first and last stop, not the ends of the closing walk
        de.talnolor.ui.view.ConnectionView row = StartRunner.find(list, de.talnolor.ui.view.ConnectionView.class);
        assertEquals("Talnolor Hauptbahnhof", row.firstStopText.getText().toString());
        assertEquals("Nordpark", row.lastStopText.getText().toString());
        String texts = StartRunner.texts(openDetails(activity, list).requireView());
        assertTrue(texts, texts.contains("U1") && texts.contains("Parkweg 7"));
    }

    /** Sets the hour (minute 0) of today through the request's date/time button and its picker. */
    public static void setTime(HostActivity activity, int hour) {
        View button = await(activity, ConnectionRequestScreen.class).requireView().findViewById(de.talnolor.spf.R.id.button_datetime);
        assertTrue(StartRunner.waitFor(activity, button::hasOnClickListeners, 5000));
        button.performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker time = StartRunner.find(dialog.getWindow().getDecorView(), TimePicker.class);
        time.setHour(hour);
        time.setMinute(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Sets 20:00 through the request's date/time button and picker: the listed connections leave from then on. */
    @Test
    public void laterTimeListsLaterConnections() {
        HostActivity activity = StartRunner.start("connection");
        setTime(activity, 20);

        // the stub's connections from 20:00 on: the first leaves at 20:00, none earlier
        java.util.regex.Matcher times = java.util.regex.Pattern.compile("\\d\\d:\\d\\d").matcher(rows(search(activity)));
        assertTrue(times.find());
        assertTrue(times.group(), times.group().startsWith("20:"));
        do {
            assertTrue(times.group(), times.group().compareTo("20:00") >= 0);
        } while (times.find());
    }

    static View requestView(HostActivity activity, int id) {
        return await(activity, ConnectionRequestScreen.class).requireView().findViewById(id);
    }

    /** Taps search and waits for the toast of the request check's own message for the problem. */
    static boolean searchShows(HostActivity activity, SearchProblem problem) {
        ShadowToast.reset();
        requestView(activity, de.talnolor.spf.R.id.button_search).performClick();
        String message = ErrorMessageFormatter.formatErrorForOutput(activity, problem, null).toString();
        assertNotEquals(activity.getString(de.talnolor.spf.R.string.haf_error_unknown), message);
        return StartRunner.waitFor(activity, () -> message.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /**
     * The current-position button clears the destination: a search then, and one whose start
     * equals its destination, each show the request check's own message.
     */
    @Test
    public void emptyOrSameDestinationShowsMessage() {
        HostActivity activity = StartRunner.start("connection");
        Location station = new Location("Talnolor Hauptbahnhof", 900000001, 8662500, 50107000);
        requestView(activity, de.talnolor.spf.R.id.button_current_position).performClick();
        pick(activity, requestView(activity, de.talnolor.spf.R.id.input_start), station);
        assertTrue(ShadowToast.getTextOfLatestToast(), searchShows(activity, SearchProblem.INPUT_INCOMPLETE_TARGET));

        pick(activity, requestView(activity, de.talnolor.spf.R.id.input_target), station);
        assertTrue(ShadowToast.getTextOfLatestToast(), searchShows(activity, SearchProblem.INPUT_EQUIVALENT));
    }

    /** Switching the direction swaps the fields on screen: the start reads the former destination. */
    @Test
    public void switchDirectionSwapsFields() {
        HostActivity activity = StartRunner.start("connection");
        pick(activity, requestView(activity, de.talnolor.spf.R.id.input_start), new Location("Nordpark", 900000005, 8670000, 50130000));
        pick(activity, requestView(activity, de.talnolor.spf.R.id.input_target), new Location("Südfriedhof", 900000007, 8680000, 50095000));
        requestView(activity, de.talnolor.spf.R.id.button_switch_direction).performClick();
        assertTrue(StartRunner.waitFor(activity, () ->
                StartRunner.texts(requestView(activity, de.talnolor.spf.R.id.input_start)).contains("Südfriedhof")
                        && StartRunner.texts(requestView(activity, de.talnolor.spf.R.id.input_target)).contains("Nordpark"), 5000));
    }

    /** Back from a connection's details returns to the overview, whose list is still there. */
    @Test
    public void backFromDetailsReturnsToOverview() {
        HostActivity activity = StartRunner.start("connection");
        ConnectionDetailsScreen details = openDetails(activity);
        StartRunner.waitFor(activity, () -> StartRunner.texts(details.requireView()).contains("Marktplatz"), 5000);
        activity.getOnBackPressedDispatcher().onBackPressed();
        RecyclerView list = await(activity, ConnectionOverviewFragment.class).requireView().findViewById(de.talnolor.spf.R.id.list_connection);
        assertTrue(rows(list).contains("S2"));
    }

    /** The times the overview shows, all rows laid out. */
    static java.util.List<String> times(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        java.util.List<String> times = new java.util.ArrayList<>();
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("\\d\\d:\\d\\d").matcher(StartRunner.texts(list));
        while (matcher.find()) times.add(matcher.group());
        return times;
    }

    /** Taps the button of the overview's scroll-buttons row. */
    static void tapScrollButton(RecyclerView list, int id) {
        times(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof talnolor.ConnectionOverviewAdapter.ScrollButtonsViewHolder) {
                list.getChildAt(i).findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError("no scroll buttons");
    }

    /** From 12:00, later adds the stub's next connections, then earlier those before 12:00. */
    @Test
    public void laterAndEarlierLoadMoreConnections() {
        HostActivity activity = StartRunner.start("connection");
        setTime(activity, 12);
        RecyclerView list = search(activity);
        String last = java.util.Collections.max(times(list));

        tapScrollButton(list, de.talnolor.spf.R.id.button_later);
        assertTrue(StartRunner.waitFor(activity, () -> java.util.Collections.max(times(list)).compareTo(last) > 0, 10000));
        tapScrollButton(list, de.talnolor.spf.R.id.button_earlier);
        assertTrue(StartRunner.waitFor(activity, () -> java.util.Collections.min(times(list)).compareTo("12:00") < 0, 10000));
    }

    /** combined_conn_dep: the screen's connections tab searches the stub's connections. */
    @Test
    public void combinedScreenSearchesConnections() {
        HostActivity activity = StartRunner.start("combined_conn_dep");
        assertTrue(await(activity, ConnectionRequestScreen.class).getParentFragment() instanceof CombinedConnectionDepartureScreen);
        search(activity);
    }
}
