package talnolor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.android.events.R;
import de.talnolor.events.EventView;
import de.talnolor.haconmap.component.HaconMapComponent;
import de.talnolor.map.MapJobTest;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.start.StartRunner;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.planner.ConnectionSearchJobTest;

/**
 * The events map: an event picked in the events list is shown on the map the screen switches to,
 * at the place the HCI stub gives for it (Museumsnacht at Stadtmuseum), with its flyout; the
 * places of the other events of the day are on the map too (Heimspiel at Stadion Nordpark). The
 * flyout lists the event; tapping it opens its details with its page.
 */
@RunWith(RobolectricTestRunner.class)
public class EventMapJobTest {

    @Test
    public void aPickedEventIsShownOnTheEventMap() {
        MapJobTest.standAt(50.1105, 8.682);
        HostActivity activity = StartRunner.start("events");
        EventOverviewScreen events = ConnectionSearchJobTest.await(activity, EventOverviewScreen.class);
        CustomListView list = events.requireView().findViewById(R.id.list_events);
        assertTrue(StartRunner.waitFor(activity, () -> StartRunner.texts(list).contains("Museumsnacht"), 15000));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartRunner.texts(list.getChildAt(i)).contains("Museumsnacht")) {
                list.getChildAt(i).performClick();
            }
        }

        Menu menu = shadowOf(activity).getOptionsMenu();
        String showMap = activity.getString(R.string.haf_show_map);
        for (int i = 0; i < menu.size(); i++) {
            if (showMap.contentEquals(menu.getItem(i).getTitle())) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            }
        }
        MapScreen[] map = new MapScreen[1];
        assertTrue(StartRunner.waitFor(activity, () -> (map[0] = MapJobTest.findMap(activity.getSupportFragmentManager())) != null
                && map[0].getFlyout() != null && StartRunner.texts(map[0].getFlyout()).contains("Stadtmuseum")
                && ((HaconMapComponent) map[0].getMapComponent()).getAddedLocations().toString().contains("Stadtmuseum"), 10000));
        assertTrue(list.getVisibility() != View.VISIBLE);
        assertTrue(((HaconMapComponent) map[0].getMapComponent()).getAddedLocations().toString().contains("Stadion Nordpark"));

        EventView[] event = new EventView[1];
        assertTrue(StartRunner.waitFor(activity, () -> (event[0] = StartRunner.find(map[0].getFlyout(), EventView.class)) != null, 10000));
        assertTrue(StartRunner.texts(event[0]).contains("All museums of the city"));
        event[0].performClick();
        EventDetailsFragment details = ConnectionSearchJobTest.await(activity, EventDetailsFragment.class);
        assertTrue(shadowOf((WebView) details.requireView().findViewById(R.id.container)).getLastLoadedUrl().endsWith("events.html#ev1"));
    }
}
