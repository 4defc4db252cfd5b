package talnolor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.ConnectionSearchJobTest;

/** Station table widget from the start: a stop picked in the widget's setup shows its next departures. */
@RunWith(RobolectricTestRunner.class)
public class StationWidgetJobTest {

    @Test
    public void widgetForAStopShowsItsDepartures() {
        // the board of Marktplatz, searched once, stands in the history the setup offers
        DeparturesJobTest.departuresOfMarktplatz(StartRunner.start("departure"));
        // the home screen adds the widget and opens the app's widget setup for it
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        ShadowAppWidgetManager widgets = shadowOf(manager);
        int widgetId = widgets.createWidget(StationWidgetProvider.class, de.talnolor.android.R.layout.haf_widget_station_table);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        HostActivity setup = Robolectric.buildActivity(HostActivity.class, configure).setup().get();
        StartRunner.waitFor(setup, () -> setup.getInitialized().get(), 20000);
        View screen = ConnectionSearchJobTest.await(setup, WidgetSettingsFragment.class).requireView();
        // on a phone's screen the setup shows its tabs and the history's row of Marktplatz
        View root = setup.getWindow().getDecorView();
        TextView[] row = new TextView[1];
        boolean shown = StartRunner.waitFor(setup, () -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            row[0] = StartRunner.find(screen, TextView.class, "Marktplatz");
            return row[0] != null && row[0].getHeight() > 0;
        }, 10000);
        assertTrue(StartRunner.texts(screen), shown && StartRunner.find(screen, TabLayout.class).getHeight() > 0);
        // the picked row sets up the widget, and the system runs the widget update job the app enqueued
        row[0].performClick();
        Robolectric.buildService(WidgetUpdateJobService.class).create().get().onHandleWork(new Intent());
        View widget = widgets.getViewFor(widgetId);
        assertTrue(StartRunner.texts(widget), StartRunner.texts(widget).matches("(?s)Marktplatz\n.*(U1|S2)\n.*"));
    }
}
