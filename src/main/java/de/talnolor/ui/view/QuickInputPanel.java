/*
 * Fills the inherited tab host with history lists and an optional map picker tab, depending on
 * which setupFor method is used. Each setupFor method first calls the inherited setup with the
 * configured tab style. It then collects TabDefinition entries through the add helpers and hands
 * the list to setTabDefinitions, which only works once setup has created the tab manager. Each
 * history helper builds a HistoryConfig from a repository, creates a HistoryScreen, wires the item
 * callback into the screen and into its adapter if one exists, and appends a tagged tab. Filtered
 * repositories are cached in static fields of HistoryRepositories and shared by every later call.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.activity.ComponentActivity;

import app.core.data.entries.HistoryItem;
import app.core.data.history.FavoritesFilter;
import app.core.data.history.FilteredHistoryRepository;
import app.core.data.history.FutureTripFilter;
import app.core.data.history.HistoryRepositories;
import app.core.data.history.PastTripFilter;
import app.core.map.config.MapConfig;
import app.core.map.config.MapSettings;
import app.core.mapview.picker.LocationPickerHandler;
import app.core.model.AppConfig;
import app.core.model.RequestParams;
import app.core.model.navigation.ScreenNavigator;
import app.core.ui.TabDefinition;
import app.core.ui.history.adapter.HistoryAdapter;
import app.core.ui.history.config.HistoryConfig;
import app.core.ui.history.listener.ConnectionHistoryListener;
import app.core.ui.history.listener.ConnectionMenuProvider;
import app.core.ui.history.listener.ItemMenuProvider;
import app.core.ui.history.listener.LocationHistoryListener;
import app.core.ui.history.listener.LocationMenuListener;
import app.core.ui.history.listener.LocationSelectListener;
import app.core.ui.history.listener.StationTableListener;
import app.core.ui.history.listener.StoredConnectionListener;
import app.core.ui.history.view.HistoryScreen;
import app.core.ui.trips.FutureTripAction;
import app.core.util.BuildFlags;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;

import java.util.ArrayList;
import java.util.List;

import q.l.a.p_2;
import q.o.x;

/**
 * Tab host offering history tabs and a map picker for quick input.
 */
public class QuickInputPanel extends TabHostView {
    public static final int DEFAULT_TAB_FLAGS = 0;
    /**
     * Read when configureMapScreen builds the LocationPickerHandler, so it must be assigned before
     * addMapTab runs for the picker to receive it.
     */
    public MapConfig mapConfig;
    public x owner;

    public QuickInputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusableInTouchMode(false);
    }

    /**
     * Static so callers without a panel instance can add the connection history tab. MainConfig
     * decides whether the menu provider is enabled, and the provider also receives the request and
     * the new screen. The tag "cr" becomes part of the key under which the last selected tab is
     * remembered.
     */
    public static void addConnectionsTab(Context context, List<TabDefinition> tabDefs,
            RequestParams req, boolean forward, boolean restricted,
            HistoryAdapter.ItemListener<HistoryItem> connectionCallback) {
        HistoryConfig.Builder builder = new HistoryConfig.Builder<>(HistoryRepositories.getConnectionHistory());
        builder.forward = forward;
        builder.emptyTextResId = R.string.haf_history_connections_hint;
        builder.restricted = restricted;
        HistoryScreen frag = HistoryScreen.newInstance(builder.build());
        frag.menuProvider = new ConnectionMenuProvider(context, req, frag, MainConfig.instance.isConnectionMenuEnabled());
        frag.itemCallback = connectionCallback;
        // The adapter may not exist yet right after newInstance, so the callback is kept on the
        // screen and copied to the adapter only when it is already there; the other helpers follow
        // the same pattern.
        if (frag.adapter != null) {
            frag.adapter.itemCallback = connectionCallback;
        }
        tabDefs.add(new TabDefinition("cr", R.string.haf_history_title_connections,
                de.talnolor.android.R.drawable.haf_ic_connection, frag));
    }

    /**
     * Adds the tab only when STBOARD_SHOW_STBOARD_FAVORITES is true and otherwise leaves tabs
     * unchanged. The favorites repository is created lazily as a favorites-filtered view of the
     * station table history and stored in a static field, so all later calls share one instance.
     */
    public static void addStationTableTab(List<TabDefinition> tabs,
            HistoryAdapter.ItemListener<HistoryItem> inputCallback) {
        if (AppConfig.instance.getBoolean("STBOARD_SHOW_STBOARD_FAVORITES", false)) {
            if (HistoryRepositories.stationTableFavorites == null) {
                HistoryRepositories.stationTableFavorites = new FilteredHistoryRepository<>(
                        HistoryRepositories.getStationTableHistory(), FavoritesFilter.INSTANCE);
            }
            HistoryConfig.Builder builder =
                    new HistoryConfig.Builder<>(HistoryRepositories.stationTableFavorites);
            HistoryScreen frag =
                    HistoryScreen.newInstance(builder.build());
            frag.itemCallback = inputCallback;
            if (frag.adapter != null) {
                frag.adapter.itemCallback = inputCallback;
            }
            tabs.add(new TabDefinition("str", R.string.haf_history_title_stationtables,
                    de.talnolor.android.R.drawable.haf_menu_timetable_inactive,
                    frag));
        }
    }

    /**
     * Instance overload that supplies the panel's own context and a ConnectionHistoryListener
     * bound to req.
     */
    public void addConnectionsTab(List<TabDefinition> tabDefs, RequestParams req, boolean forward,
            boolean restricted) {
        addConnectionsTab(getContext(), tabDefs, req, forward, restricted,
                new ConnectionHistoryListener(req));
    }

    /**
     * Adds nothing unless ENABLE_STORED_CONNECTIONS is true. The listener is created on the screen
     * first and cast back when it is copied to the adapter.
     */
    public void addStoredConnectionsTab(List<TabDefinition> tabDefs, RequestParams req) {
        if (AppConfig.instance.getBoolean("ENABLE_STORED_CONNECTIONS", false)) {
            HistoryConfig.Builder builder = new HistoryConfig.Builder<>(HistoryRepositories.getStoredConnections());
            builder.emptyTextResId = R.string.haf_no_saved_trips;
            HistoryScreen frag = HistoryScreen.newInstance(builder.build());
            frag.itemCallback = new StoredConnectionListener(req);
            if (frag.adapter != null) {
                frag.adapter.itemCallback = (StoredConnectionListener) frag.itemCallback;
            }
            tabDefs.add(new TabDefinition("st", R.string.haf_history_title_conndetails,
                    de.talnolor.android.R.drawable.haf_ic_journey, frag));
        }
    }

    /**
     * Returns the created screen to the caller. fragGen becomes the screen's menu provider and may
     * be null, as setupForStandaloneView passes it.
     */
    public HistoryScreen addLocationsTab(List<TabDefinition> tabDefs, boolean forward,
            LocationHistoryListener inputCallback, boolean restricted, ItemMenuProvider fragGen) {
        HistoryConfig.Builder builder =
                new HistoryConfig.Builder<>(HistoryRepositories.getLocationHistory());
        builder.forward = forward;
        builder.emptyTextResId = R.string.haf_history_locations_hint;
        builder.restricted = restricted;
        HistoryScreen frag = HistoryScreen.newInstance(builder.build());
        frag.menuProvider = fragGen;
        frag.itemCallback = inputCallback;
        if (frag.adapter != null) {
            frag.adapter.itemCallback = inputCallback;
        }
        tabDefs.add(new TabDefinition("loc", R.string.haf_history_title_locations,
                de.talnolor.android.R.drawable.haf_ic_spot, frag));
        return frag;
    }

    /**
     * Add a map tab to the tabhost to allow integrated selection using the map
     *
     * @param screenOwner The activity used as parent activity for the map
     * screen.
     */
    public void addMapTab(List<TabDefinition> tabDefs, ComponentActivity screenOwner,
            MapSettings mapConfig) {
        if (BuildFlags.mapsUnavailable) {
            // maps are not available
            return;
        }

        int buttonsMask = getButtonsMask();
        // Combines "picker" with the runtime class's simple name, so a subclass gets its own key;
        // for this class it yields "pickerQuickInputPanel".
        String configKey =
                new StringBuilder().append("picker").append(getClass().getSimpleName()).toString();
        MapScreen mapScreen = new MapScreen();
        mapScreen.setArguments(MapScreen.Companion.createArguments("picker", buttonsMask,
                true, false, configKey));

        // The view model is obtained for screenOwner and the new screen, and it receives its
        // picker handler before the tab is appended.
        configureMapScreen(mapScreen, MapViewModel.forScreen(screenOwner, mapScreen, screenOwner));
        tabDefs.add(new TabDefinition("map", R.string.haf_title_stationlist_map,
                de.talnolor.android.R.drawable.haf_ic_map, mapScreen));
    }

    /**
     * Replaces the view model's picker handler with one built from the current mapConfig field;
     * being public and non-final, a subclass can override it.
     */
    public void configureMapScreen(MapScreen mapScreen, MapViewModel mapViewModel) {
        mapViewModel.pickerHandler = new LocationPickerHandler(mapConfig);
    }

    /**
     * Read from the MainConfig properties and 0 when the key is absent; subclasses can override it
     * to change the map buttons.
     */
    public int getButtonsMask() {
        return MainConfig.instance.properties.getInt("MAP_INPUT_OVERVIEW_BUTTONS_MASK", 0);
    }

    /**
     * Returns the created screen. setupForWidgetCreation uses this tab in place of the station
     * table tab when station table favorites are off.
     */
    public HistoryScreen addStationsTab(List<TabDefinition> tabDefs,
            HistoryAdapter.ItemListener<Location> callback) {
        HistoryConfig.Builder builder =
                new HistoryConfig.Builder<>(HistoryRepositories.getStationHistory());
        builder.emptyTextResId = R.string.haf_history_stations_hint;
        HistoryScreen frag = HistoryScreen.newInstance(builder.build());
        frag.itemCallback = callback;
        if (frag.adapter != null) {
            frag.adapter.itemCallback = callback;
        }
        tabDefs.add(new TabDefinition("st", R.string.haf_history_title_stations,
                de.talnolor.android.R.drawable.haf_ic_spot, frag));
        return frag;
    }

    /**
     * "ICON" and "CUSTOM" select those styles, and any other value, including the default "TEXT"
     * and unknown strings, gives TEXT; HOME_MODULE is never returned here.
     */
    public TabStyle getTabStyle() {
        switch (AppConfig.instance.properties.getString("HISTORY_TAB_STYLE", "TEXT")) {
            case "ICON":
                return TabStyle.ICON;
            case "CUSTOM":
                return TabStyle.CUSTOM;
            default:
                return TabStyle.TEXT;
        }
    }

    /**
     * Both tabs depend on the same ENABLE_STORED_CONNECTIONS flag, so the result is either the
     * future and past tabs together or an empty list handed to setTabDefinitions. Both tabs read
     * the stored connections through lazily cached filtered views.
     */
    public void setupForSavedTrips(p_2 fm, RequestParams req) {
        super.setup(getTabStyle(), fm);
        List<TabDefinition> tabDefs = new ArrayList<>();

        if (AppConfig.instance.getBoolean("ENABLE_STORED_CONNECTIONS", false)) {
            if (HistoryRepositories.futureStoredConnections == null) {
                HistoryRepositories.futureStoredConnections =
                        new FilteredHistoryRepository<>(HistoryRepositories.getStoredConnections(),
                                FutureTripFilter.INSTANCE, null);
            }
            HistoryConfig.Builder builder =
                    new HistoryConfig.Builder<>(HistoryRepositories.futureStoredConnections);
            builder.emptyTextResId = R.string.haf_no_future_trips;
            builder.emptyHintResId = R.string.haf_add_future_trips;
            HistoryScreen frag = HistoryScreen.newInstance(builder.build());
            frag.itemCallback = new StoredConnectionListener(req);
            if (frag.adapter != null) {
                frag.adapter.itemCallback = (StoredConnectionListener) frag.itemCallback;
            }
            // Only the future tab gets an empty action, built from req and copied to an existing
            // adapter, together with an empty hint; the past tab has only its empty text.
            frag.emptyAction = new FutureTripAction(req);
            if (frag.adapter != null) {
                frag.adapter.emptyAction = (FutureTripAction) frag.emptyAction;
            }
            tabDefs.add(new TabDefinition("FUTURE_STORED_CONNECTION",
                    R.string.haf_history_title_future_trips,
                    de.talnolor.android.R.drawable.haf_ic_journey, frag));
        }

        if (AppConfig.instance.getBoolean("ENABLE_STORED_CONNECTIONS", false)) {
            if (HistoryRepositories.pastStoredConnections == null) {
                HistoryRepositories.pastStoredConnections = new FilteredHistoryRepository<>(
                        HistoryRepositories.getStoredConnections(),
                        PastTripFilter.INSTANCE, null);
            }
            HistoryConfig.Builder cbuilder =
                    new HistoryConfig.Builder<>(HistoryRepositories.pastStoredConnections);
            cbuilder.emptyTextResId = R.string.haf_no_past_trips;
            HistoryScreen cfrag = HistoryScreen.newInstance(cbuilder.build());
            cfrag.itemCallback = new StoredConnectionListener(req);
            if (cfrag.adapter != null) {
                cfrag.adapter.itemCallback = (StoredConnectionListener) cfrag.itemCallback;
            }
            tabDefs.add(new TabDefinition("PAST_STORED_CONNECTION",
                    R.string.haf_history_title_past_trips,
                    de.talnolor.android.R.drawable.haf_ic_journey, cfrag));
        }

        setTabDefinitions(tabDefs);
    }

    /**
     * Adds tabs in the order of historyTypes, ignores unknown entries and adds a tab again when an
     * entry is repeated. restricted reaches only the connection tab. "STORED_CONNECTION" and
     * "STATIONTABLE" may add nothing when their flags are off.
     */
    public void setupForStandaloneView(p_2 fm,
            ComponentActivity owner, RequestParams req,
            ScreenNavigator callback,
            String[] historyTypes, boolean restricted) {
        super.setup(getTabStyle(), fm);
        List<TabDefinition> tabDefs = new ArrayList<>();
        for (String type : historyTypes) {
            switch (type) {
                case "STORED_CONNECTION":
                    addStoredConnectionsTab(tabDefs, req);
                    break;
                case "CONNECTION":
                    addConnectionsTab(tabDefs, req, false, restricted);
                    break;
                case "LOCATION":
                    LocationHistoryListener generator;
                    // With HISTORY_SHOW_LOCATION_MENU true, items get a listener that also needs
                    // the owner and navigator; otherwise a select listener bound only to req is
                    // used. The location tab is never forward or restricted and has no menu
                    // provider.
                    if (AppConfig.instance.getBoolean("HISTORY_SHOW_LOCATION_MENU", false)) {
                        generator = new LocationMenuListener(owner, req, callback);
                    } else {
                        generator = new LocationSelectListener(req);
                    }
                    addLocationsTab(tabDefs, false, generator, false, null);
                    break;
                case "STATIONTABLE":
                    addStationTableTab(tabDefs,
                            new StationTableListener(owner, req,
                                    callback));
                    break;
                default:
                    break;
            }
        }
        setTabDefinitions(tabDefs);
    }

    /**
     * Only "CONNECTION" and "STATIONTABLE" entries add tabs; the initial capacity of 1 only sizes
     * the list. For "STATIONTABLE" the favorites flag is checked here too: when it is on, the
     * station table tab gets connectionCallback, and when it is off, the station history tab gets
     * locationCallback.
     */
    public void setupForWidgetCreation(p_2 fm, RequestParams api,
            HistoryAdapter.ItemListener<HistoryItem> connectionCallback,
            HistoryAdapter.ItemListener<Location> locationCallback, String[] historyTypes) {
        super.setup(getTabStyle(), fm);

        List<TabDefinition> tabDefs = new ArrayList<>(1);
        for (String type : historyTypes) {
            switch (type) {
                case "CONNECTION":
                    addConnectionsTab(getContext(), tabDefs, api, false, false,
                            connectionCallback);
                    break;
                case "STATIONTABLE":
                    if (AppConfig.instance.getBoolean("STBOARD_SHOW_STBOARD_FAVORITES",
                            false)) {
                        addStationTableTab(tabDefs, connectionCallback);
                    } else {
                        addStationsTab(tabDefs, locationCallback);
                    }
                    break;
                default:
                    break;
            }
        }
        setTabDefinitions(tabDefs);
    }
}
