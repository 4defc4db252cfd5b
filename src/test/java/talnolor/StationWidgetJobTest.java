package talnolor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import de.talnolor.data.Location;
import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.ConnectionSearchJobTest;

/** Station table widget from the start: a widget added for a stop shows its next departures. */
@RunWith(RobolectricTestRunner.class)
public class StationWidgetJobTest {

    @Test
    public void widgetForAStopShowsItsDepartures() {
        StartRunner.start("");
        // the home screen adds the widget and opens the app's widget setup for it
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        ShadowAppWidgetManager widgets = shadowOf(manager);
        int widgetId = widgets.createWidget(StationWidgetProvider.class, de.talnolor.android.R.layout.haf_widget_station_table);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        HostActivity setup = Robolectric.buildActivity(HostActivity.class, configure).setup().get();
        StartRunner.waitFor(setup, () -> setup.getInitialized().get(), 20000);
        WidgetSettingsFragment settings = ConnectionSearchJobTest.await(setup, WidgetSettingsFragment.class);
        // what the setup does with the picked departure board of Marktplatz
        Location marktplatz = Location.createLocation(
                "A=1@O=Marktplatz@X=8682000@Y=50110500@L=900000002@\u00a71\u00a78682000\u00a750110500\u00a7Marktplatz");
        settings.createWidget(new JourneyDetails2(marktplatz, null, true));
        // the system runs the widget update job the app enqueued
        Robolectric.buildService(WidgetUpdateJobService.class).create().get().onHandleWork(new Intent());
        View widget = widgets.getViewFor(widgetId);
        assertTrue(StartRunner.texts(widget), StartRunner.texts(widget).matches("(?s)Marktplatz\n.*(U1|S2)\n.*"));
    }
}
