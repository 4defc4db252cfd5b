package de.talnolor.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import de.talnolor.data.Location;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.navigation.view.NavigationBannerView;
import de.talnolor.start.StartRunner;
import talnolor.DefaultConnectionOverviewViewModel;
import talnolor.BaseNavigator;
import talnolor.Connection;
import talnolor.ConnectionOverviewViewModel;
import talnolor.HostActivity;
import talnolor.ModuleSearchConfig;
import talnolor.NavigationDetailsScreen;
import talnolor.NetUtilKt;
import talnolor.RequestParams;
import talnolor.TalnolorDateTime;

/**
 * Navigation along a connection of the HCI stand-in: the host's navigator (from the
 * NavigationService) starts, its banner shows the first instruction and moves on to the next
 * section when the section's end comes.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationJobTest {

    @Test
    public void navigationShowsBannerAndAdvances() {
        HostActivity activity = StartRunner.start("");
        // a connection searched as the connection overview does
        ConnectionOverviewViewModel overview = NetUtilKt.scopedViewModelProvider(activity, activity, "p9nav")
                .get(DefaultConnectionOverviewViewModel.class);
        overview.getCurrentResult().observeForever(result -> { });
        RequestParams params = new RequestParams(new Location("Talnolor Hauptbahnhof", 900000001, 8662500, 50107000),
                new Location("Nordpark", 900000005, 8670000, 50130000), new TalnolorDateTime().addDays(1).withTime(800));
        overview.startSearch(params, false);
        assertTrue(StartRunner.waitFor(activity, () -> overview.getCurrentResult().getValue() != null, 10000));
        Connection connection = overview.getCurrentResult().getValue().getConnection(0);

        // as the details screen's navigate button does: the navigator is set up with the
        // connection and the navigation map opens; back on the previous screen the banner shows
        NavigationBannerView banner = activity.getNavigationBannerView();
        BaseNavigator navigator = banner.navigator;
        navigator.initialize(connection, params, activity instanceof ModuleSearchConfig ? (ModuleSearchConfig) activity : null);
        NavigationDetailsScreen map = new NavigationDetailsScreen();
        Bundle bundle = MapScreen.createArguments("default");
        bundle.putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", false);
        bundle.putBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", true);
        bundle.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope");
        map.setArguments(bundle);
        activity.navigation.push(map, 7);
        assertTrue(StartRunner.waitFor(activity, () -> navigator.navigating && map.isResumed(), 10000));
        activity.navigation.goBack();
        String first = connection.getSection(0).getDepartureStop().getLocation().getName();
        assertTrue(StartRunner.waitFor(activity, () -> banner.getVisibility() == View.VISIBLE
                && banner.instructionView.getText().toString().contains(first), 5000));

        // the end of the first section comes: the banner moves on to the next section
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm sectionEnd = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && "de.talnolor.android.actions.SECTION_END".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                sectionEnd = alarm;
            }
        }
        alarms.fireAlarm(sectionEnd);
        String next = connection.getSection(1).getDepartureStop().getLocation().getName();
        assertTrue(StartRunner.waitFor(activity, () -> banner.instructionView.getText().toString().contains(next), 5000));
    }
}
