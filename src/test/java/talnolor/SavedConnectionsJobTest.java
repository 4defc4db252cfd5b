package talnolor;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.data.Location;
import de.talnolor.data.takemethere.TakeMeThereStore;
import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.ConnectionSearchJobTest;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

/**
 * Saved connections: a searched connection saved from its details stands in the saved list, also
 * after the app restarts, and opens its details with its stops from there; one ending with a walk
 * is saved as well.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedConnectionsJobTest {

    static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText()) && view.isShown()) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The app starts anew on the tag as a new process does: the registry's stores and the
     * take-me-there store forget their entries (once their writes landed) and read them again from
     * the storage, and the saved list's views are made anew.
     */
    static HostActivity restart(String tag) {
        try {
            java.util.concurrent.CountDownLatch written = new java.util.concurrent.CountDownLatch(1);
            StoreHandler.handler.post(written::countDown);
            written.await(5, java.util.concurrent.TimeUnit.SECONDS);
            java.lang.reflect.Field takeMeThere = TakeMeThereStore.class.getDeclaredField("instance");
            takeMeThere.setAccessible(true);
            takeMeThere.set(null, null);
            for (java.lang.reflect.Field field : LocationRegistry.class.getDeclaredFields()) {
                field.setAccessible(true);
                Object store = field.get(null) instanceof kotlin.Lazy ? ((kotlin.Lazy<?>) field.get(null)).getValue() : field.get(null);
                if (store instanceof HistoryRepository) {
                    java.lang.reflect.Field entries = HistoryRepository.class.getDeclaredField("entries");
                    entries.setAccessible(true);
                    ((java.util.List<?>) entries.get(store)).clear();
                }
            }
            java.lang.reflect.Field loaded = LocationRegistry.class.getDeclaredField("initialized");
            loaded.setAccessible(true);
            loaded.setBoolean(null, false);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        LocationRegistry.futureTrips = null;
        LocationRegistry.pastTrips = null;
        return StartRunner.start(tag);
    }

    @Test
    public void savedConnectionStaysAfterRestart() {
        HostActivity activity = StartRunner.start("connection");
        ConnectionDetailsScreen details = ConnectionSearchJobTest.openDetails(activity);
        String save = activity.getString(de.talnolor.spf.R.string.haf_quickaction_save);
        StartRunner.waitFor(activity, () -> button(details.requireView(), save) != null, 5000);
        button(details.requireView(), save).performClick();

        StartRunner.showStack(activity, "saved_connections");
        StoredConnectionsFragment saved = ConnectionSearchJobTest.await(activity, StoredConnectionsFragment.class);
        // the future trips tab: the saved connection by its start and destination
        assertTrue(StartRunner.waitFor(activity, () -> {
            String texts = ConnectionSearchJobTest.rows(FavoritesJobTest.firstList(saved.requireView()));
            return texts.contains("Talnolor Hauptbahnhof - Marktplatz");
        }, 10000));

        HostActivity restarted = restart("saved_connections");
        StoredConnectionsFragment again = ConnectionSearchJobTest.await(restarted, StoredConnectionsFragment.class);
        assertTrue(StartRunner.waitFor(restarted, () -> ConnectionSearchJobTest.rows(FavoritesJobTest.firstList(again.requireView()))
                .contains("Talnolor Hauptbahnhof - Marktplatz"), 10000));

        // tapped, the stored connection's details open with its stops
        StartRunner.find(FavoritesJobTest.firstList(again.requireView()), android.widget.TextView.class, "Talnolor Hauptbahnhof - Marktplatz").performClick();
        View stops = ConnectionSearchJobTest.await(restarted, ConnectionDetailsScreen.class).requireView().findViewById(de.talnolor.spf.R.id.list_connection);
        assertTrue(StartRunner.waitFor(restarted, () -> StartRunner.texts(stops).contains("Marktplatz"), 5000));
    }

    /** A connection that ends with a walk (to an address) is saved as well. */
    @Test
    public void connectionEndingWithAWalkIsSaved() {
        HostActivity activity = StartRunner.start("connection");
        Location address = new Location("Parkweg 7", 8671500, 50129000);
        address.setType(Location.TYP_ADRESSE);
        ConnectionDetailsScreen details = ConnectionSearchJobTest.openDetails(activity, ConnectionSearchJobTest.search(activity, address));
        String save = activity.getString(de.talnolor.spf.R.string.haf_quickaction_save);
        StartRunner.waitFor(activity, () -> button(details.requireView(), save) != null, 5000);
        button(details.requireView(), save).performClick();

        StartRunner.showStack(activity, "saved_connections");
        StoredConnectionsFragment saved = ConnectionSearchJobTest.await(activity, StoredConnectionsFragment.class);
        assertTrue(StartRunner.waitFor(activity, () -> ConnectionSearchJobTest.rows(FavoritesJobTest.firstList(saved.requireView()))
                .contains("Talnolor Hauptbahnhof - Parkweg 7"), 10000));
    }
}
