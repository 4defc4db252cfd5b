/*
 * Configuration screen for a home-screen widget. On attach it reads the setup intent, widget id
 * and tab names from its arguments. When the view is created it builds history or favorites tabs
 * for those names. It shows the tabs when a relevant list has entries and a hint note otherwise.
 * createWidget stores the serialized request under the widget id, refreshes the widget, queues an
 * update job, and returns RESULT_OK with the setup intent before finishing. Pressing back finishes
 * the activity without a result being set here.
 */
package talnolor;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import de.talnolor.R;
import de.talnolor.ui.view.HistoryTabFactory;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Widget configuration screen that shows the history tabs and the favorites tabs.
 */
public class WidgetSettingsFragment extends TalnolorScreen {
  public static final int FLAGS = 0;

  /**
   * Only the names "CONNECTION" and "STATIONTABLE" have an effect later; any other name is
   * ignored.
   */
  public final ArrayList<String> widgetTabs = new ArrayList<>(0);

  public Intent setupIntent;

  /**
   * Serves both as the key in the "widgetdata" store and as the target of updateAppWidget.
   */
  public int widgetId;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    setTitle(R.string.haf_app_name);
    // requireArguments throws if the fragment was created without arguments, so the id, intent and
    // tab names must all be supplied.
    Bundle args = requireArguments();
    setupIntent = args.getParcelable("ARG_SETUP_INTENT");
    widgetId = args.getInt("ARG_WIDGET_ID");
    Collections.addAll(widgetTabs, args.getStringArray("ARG_WIDGET_TABS"));

    // The callback is bound to this fragment's lifecycle and finishes the whole activity instead
    // of popping a screen.
    requireActivity().getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(true) {
      @Override
      public void handleBack() {
        requireActivity().finish();
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(de.talnolor.android.R.layout.haf_widget_settings_screen, container, false);

    TextView widgetAddNote = (TextView) v.findViewById(de.talnolor.spf.R.id.widget_add_note);

    HistoryTabFactory historyTabFactory = new HistoryTabFactory(this);

    TalnolorViewHost handler = getViewNavigator();

    ArrayList<RouteSection> items = new ArrayList<>(1);
    // The entry listener serves the connections tab and the favorites-only station table tab; the
    // history listener serves only the station table history tab.
    WidgetEntryListener referenceToStationTableCallback = new WidgetEntryListener(this);
    WidgetHistoryListener referenceToConnectionCallback =
            new WidgetHistoryListener(this);
    // Tabs are added in the order of the names, so a duplicate name adds its tab twice.
    for (String widgetTab : widgetTabs.toArray(new String[0])) {
      switch (widgetTab) {
        case "CONNECTION":
          HistoryTabFactory.addConnectionsTab(v.getContext(), items, handler, false, false, referenceToStationTableCallback);
          break;

        case "STATIONTABLE":
          // The same setting is read again below, so the tab that is built and the list checked
          // for entries stay consistent.
          boolean showCustomStbFavsOnly = TalnolorAppConfig.instance.getBoolean("STBOARD_SHOW_STBOARD_FAVORITES", false);
          if (showCustomStbFavsOnly) {
            HistoryTabFactory.addStationTablesTab(items, referenceToStationTableCallback);
          } else {
            historyTabFactory.addStationTableHistoryTab(items, referenceToConnectionCallback);
          }
          break;
      }
    }

    historyTabFactory.setup(v, de.talnolor.spf.R.id.tabhost_history, items);
    boolean hasHistoryOrFavoriteTabs = false;
    // Because of the else-if, an empty connection history still falls through to the station table
    // check. For example, the tabs {CONNECTION, STATIONTABLE} with an empty history and two
    // favorites still show the tabs.
    if (widgetTabs.indexOf("CONNECTION") >= 0
            && LocationRegistry.getConnectionHistory().getItems().size() > 0) {
      hasHistoryOrFavoriteTabs = true;
    } else if (widgetTabs.indexOf("STATIONTABLE") >= 0) {
      HistoryRepository favorites;
      if (TalnolorAppConfig.instance.getBoolean("STBOARD_SHOW_STBOARD_FAVORITES", false)) {
        // the filtered favorites are created once and cached
        if (LocationRegistry.stationTableFavorites == null) {
          LocationRegistry.stationTableFavorites =
                  new FilteredHistory<>(LocationRegistry.getLocationHistory(), Lambdas.favoritesFilter);
        }
        favorites = LocationRegistry.stationTableFavorites;
      } else {
        favorites = LocationRegistry.getStationTableHistory();
      }
      if (favorites.getItems().size() > 0) {
        hasHistoryOrFavoriteTabs = true;
      }
    }

    if (hasHistoryOrFavoriteTabs) {
      // The tab layout and pager are null-checked before their visibility changes, since the
      // factory may not provide them.
      if (historyTabFactory.getTabLayout() != null) {
        historyTabFactory.getTabLayout().setVisibility(View.VISIBLE);
      }
      if (historyTabFactory.getViewPager() != null) {
        historyTabFactory.getViewPager().setVisibility(View.VISIBLE);
      }
      widgetAddNote.setVisibility(View.GONE);
    } else {
      if (historyTabFactory.getTabLayout() != null) {
        historyTabFactory.getTabLayout().setVisibility(View.GONE);
      }
      if (historyTabFactory.getViewPager() != null) {
        historyTabFactory.getViewPager().setVisibility(View.GONE);
      }
      widgetAddNote.setVisibility(View.VISIBLE);
    }
    return v;
  }

  /**
   * Stores the given request for the widget, updates the widget and finishes the activity.
   *
   * @param params station & stop information
   */
  public final void createWidget(AbstractRequestParams params) {
    // The key is the widget id as a string, for example 42 becomes "42". The store is cast to
    // UserSettings to write to it.
    KeyValueStore userprefs = PreferencesStorage.getStore("widgetdata");
    String lastValues = params.serialize();
    ((UserSettings) userprefs).put(String.valueOf(widgetId), lastValues);

    // Only the top location name is set here; the queued update job is passed the same widget id.
    RemoteViews widgetContent = new RemoteViews(requireActivity().getPackageName(), de.talnolor.android.R.layout.haf_widget_station_table);
    widgetContent.setTextViewText(de.talnolor.android.R.id.widget_top_location, params.start.getName());

    AppWidgetManager.getInstance(requireActivity()).updateAppWidget(widgetId, widgetContent);
    int[] appWidgetIds = { widgetId };
    HostActivity context = (HostActivity) requireActivity();
    WidgetUpdateJobService.Companion.enqueueUpdate(context, appWidgetIds, true);

    // Returns the original setup intent with RESULT_OK so the host accepts the widget, then closes
    // the activity.
    requireActivity().setResult(Activity.RESULT_OK, setupIntent);
    requireActivity().finish();
  }

  /**
   * The widget configuration screen never offers the navigation drawer.
   */
  @Override
  public boolean supportsNavigationDrawer() {
    return false;
  }
}
