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

/** Connection widget from the start: a widget added for a from/to pair shows its next connections. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionWidgetJobTest {

    @Test
    public void widgetForATripShowsItsConnections() {
        StartRunner.start("");
        // the home screen adds the widget and opens the app's widget setup for it
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        ShadowAppWidgetManager widgets = shadowOf(manager);
        int widgetId = widgets.createWidget(ConnectionWidgetProvider.class, de.talnolor.android.R.layout.haf_widget_connection);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        HostActivity setup = Robolectric.buildActivity(HostActivity.class, configure).setup().get();
        StartRunner.waitFor(setup, () -> setup.getInitialized().get(), 20000);
        WidgetSettingsFragment settings = ConnectionSearchJobTest.await(setup, WidgetSettingsFragment.class);
        // what the setup does with the picked trip from Marktplatz to the main station
        Location marktplatz = Location.createLocation(
                "A=1@O=Marktplatz@X=8682000@Y=50110500@L=900000002@\u00a71\u00a78682000\u00a750110500\u00a7Marktplatz");
        Location station = Location.createLocation(
                "A=1@O=Talnolor Hauptbahnhof@X=8662500@Y=50107000@L=900000001@\u00a71\u00a78662500\u00a750107000\u00a7Talnolor Hauptbahnhof");
        settings.createWidget(new RequestParams(marktplatz, station, null));
        // the system runs the widget update job the app enqueued
        Robolectric.buildService(WidgetUpdateJobService.class).create().get().onHandleWork(new Intent());
        View widget = widgets.getViewFor(widgetId);
        assertTrue(StartRunner.texts(widget), StartRunner.texts(widget).matches("(?s)Marktplatz\nTalnolor Hauptbahnhof\n.*\\d\\d:\\d\\d\n.*"));
    }
}
