package talnolor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import de.talnolor.start.StartRunner;
import de.talnolor.ui.planner.ConnectionSearchJobTest;

/**
 * The app's widget (WalkWidgetProvider) from the start: its setup lists the departure board
 * searched before; picked, the widget shows that stop's next departures once updated.
 */
@RunWith(RobolectricTestRunner.class)
public class WalkWidgetJobTest {

    @Test
    public void widgetSetupListsSearchedBoard() {
        HostActivity activity = StartRunner.start("departure");
        DeparturesJobTest.departuresOfMarktplatz(activity);

        // the home screen adds the widget and opens the app's widget setup for it
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        ShadowAppWidgetManager widgets = shadowOf(manager);
        int widgetId = widgets.createWidget(WalkWidgetProvider.class, de.talnolor.android.R.layout.haf_widget_station_table);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        HostActivity setup = Robolectric.buildActivity(HostActivity.class, configure).setup().get();
        StartRunner.waitFor(setup, () -> setup.getInitialized().get(), 20000);
        ConnectionSearchJobTest.await(setup, WidgetSettingsFragment.class);
        // the setup's first tab: the departure boards searched before
        HistoryListFragment boards = ConnectionSearchJobTest.await(setup, HistoryListFragment.class);
        RecyclerView list = (RecyclerView) ((ViewGroup) boards.requireView()).getChildAt(0);
        assertTrue(ConnectionSearchJobTest.rows(list), ConnectionSearchJobTest.rows(list).startsWith("Marktplatz"));
        list.getChildAt(0).performClick();

        // the system runs the widget update job the app enqueued
        Robolectric.buildService(WidgetUpdateJobService.class).create().get().onHandleWork(new Intent());
        View widget = widgets.getViewFor(widgetId);
        assertTrue(StartRunner.texts(widget), StartRunner.texts(widget).matches("(?s)Marktplatz\n.*(U1|S2)\n.*"));
    }
}
