/*
 * One class serves two unrelated callbacks, and each casts the two held objects to the types it
 * needs. For the journey callback the caller must pass a follow-click listener and the follow
 * button view. For the menu callback it must pass a train screen and a stop; otherwise the casts
 * throw ClassCastException. onJourneyLoaded switches the flyout into follow mode, and
 * onMenuItemClick maps a popup menu item to a station table, a new request or a location info
 * screen.
 */
package talnolor;

import android.view.MenuItem;
import android.view.View;

import de.talnolor.android.map.R;
import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.data.Journey;
import de.talnolor.data.Stop;
import de.talnolor.location.LocationScreen;
import de.talnolor.tracking.Webbug;

/**
 * Shared callback implementation; what the two held objects are depends on the called method.
 */
public final class MapEventHandler implements JourneyFlyout.JourneyCallback, PopupMenuHelper.OnMenuItemClickListener {

    /**
     * Both fields are typed Object because their meaning depends on which callback method runs.
     */
    public final Object first;
    public final Object second;

    public MapEventHandler(Object target, Object argument) {
        this.first = target;
        this.second = argument;
    }

    @Override
    public void onJourneyLoaded(Journey journey) {
        JourneyFlyout.FollowClickListener listener = (JourneyFlyout.FollowClickListener) first;
        View followButton = (View) second;
        JourneyFlyout flyout = listener.journeyFlyout;
        // The journey to follow is taken from the flyout's nearby parameters, not from the journey
        // argument.
        flyout.getFollowController().focusJourney(flyout.getNearbyParams().getJourney());
        listener.journeyFlyout.getMapViewModel().announceForAccessibility(R.string.haf_descr_map_pursuit_on);
        // Marking the button selected shows that follow mode is on; the tracking event is sent
        // after the state change.
        followButton.setSelected(true);
        Webbug.trackEvent("mapflyout-followmode-enabled");
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        MyTrainScreen factory = (MyTrainScreen) first;
        Stop stop = (Stop) second;
        boolean complete = true;
        // The departure and fetcher items both open the station table with true, while arrival and
        // feeder both use false.
        if (item.getItemId() == de.talnolor.spf.R.id.menu_show_departure || item.getItemId() == de.talnolor.spf.R.id.menu_show_fetcher) {
            factory.showStationTable(stop, true);
        } else if (item.getItemId() == de.talnolor.spf.R.id.menu_show_arrival || item.getItemId() == de.talnolor.spf.R.id.menu_show_feeder) {
            factory.showStationTable(stop, false);
        } else if (item.getItemId() == de.talnolor.spf.R.id.menu_take_location_as_start) {
            // The new request uses the stop's location as its start, has no destination, and takes
            // its time from getStopTime(stop, false).
            RequestParams params = new RequestParams(stop.getLocation(), null, factory.getStopTime(stop, false));
            ScreenFactory.Builder builder = new ScreenFactory.Builder();
            builder.pendingRequest = params;
            builder.setFlags(200);
            builder.show(factory.getViewNavigator());
        } else if (item.getItemId() == de.talnolor.spf.R.id.menu_show_info) {
            // Builds a location screen in INFO table mode for the stop's location and pushes it
            // onto the navigation stack.
            LocationScreen locationScreen = MiscUtils2.INSTANCE.createLocationScreen(
                    new ScreenParams(null, TableMode.INFO),
                    stop.getLocation(),
                    null
            );
            ((ScreenNavigation) factory.getViewNavigator()).showScreen(locationScreen, ScreenNavigation.FLAG_PUSH);
        } else {
            // Any other item id returns false, so the click is reported as not handled by this
            // listener.
            complete = false;
        }
        return complete;
    }
}
