/*
 * Screen that shows saved connections in tabs of future and past trips. When
 * ENABLE_STORED_CONNECTIONS is on, onViewCreated builds one history list per tab over a store kept
 * in static LocationRegistry fields, created on first use and then shared by later instances. The
 * tab list is handed to the tab factory, and the first shown tab and each later tab selection are
 * tracked as screens.
 */
package talnolor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.spf.R;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.HistoryTabFactory;
import de.talnolor.ui.view.TabbedViewPagerHelper;

import java.util.ArrayList;

import kotlin.Unit;

public class StoredConnectionsFragment extends TalnolorScreen
{
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setTitle(R.string.haf_nav_title_saved_connections);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(de.talnolor.android.R.layout.haf_view_quick_input_panel, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TabbedViewPagerHelper tabFactory = new HistoryTabFactory(this);

        // Stays empty when ENABLE_STORED_CONNECTIONS is false, so setup then gets no tabs.
        ArrayList<RouteSection> configs = new ArrayList<>();
        HostActivity activity = (HostActivity) requireActivity();
        TalnolorViewHost host = getViewHost();
        if (TalnolorAppConfig.config.getBoolean("ENABLE_STORED_CONNECTIONS", false)) {
            // Created only while the static field is null; later screens reuse the same store.
            if (LocationRegistry.futureTrips == null) {
                ConnectionStore store = LocationRegistry.createStore();
                DbOpenFilter filter = DbOpenFilter.OPEN_FILTER;
                LocationRegistry.futureTrips = new StoredConnectionStore<>(store, filter, null);
            }
            HistoryListController.Builder builder = new HistoryListController.Builder<>(LocationRegistry.futureTrips);
            // Empty-state texts for an empty future list, with an extra hint to add trips.
            builder.emptyTextResId = R.string.haf_no_future_trips;
            builder.emptyHintResId = R.string.haf_add_future_trips;
            HistoryListFragment fragment = HistoryListFragment.newInstance(builder.build());

            // The fragment's presenter shows the entries; the presenter may be null, and then only
            // the fragment gets the click handler.
            // Only the future tab gets a click handler (a tap opens the connection's details); the
            // past tab is built without one.
            StoredConnectionsListener clickHandler = new StoredConnectionsListener(activity, host);
            fragment.listener = clickHandler;
            if (fragment.presenter != null) {
                fragment.presenter.setListener(clickHandler);
            }
            configs.add(new RouteSection("FUTURE_STORED_CONNECTION", R.string.haf_history_title_future_trips,
                    de.talnolor.android.R.drawable.haf_ic_journey, fragment));
        }
        activity = (HostActivity) requireActivity();
        host = getViewHost();
        // Same flag as the future tab, so both tabs appear together or not at all.
        if (TalnolorAppConfig.config.getBoolean("ENABLE_STORED_CONNECTIONS", false)) {
            if (LocationRegistry.pastTrips == null) {
                // Past trips use CursorConverter.OTHER_MAPPER where future trips use
                // DbOpenFilter.OPEN_FILTER, each over its own new store.
                LocationRegistry.pastTrips =
                        new StoredConnectionStore<>(LocationRegistry.createStore(), CursorConverter.OTHER_MAPPER, null);
            }
            HistoryListController.Builder builder = new HistoryListController.Builder<>(LocationRegistry.pastTrips);
            // Unlike the future tab, no hint text is set.
            builder.emptyTextResId = R.string.haf_no_past_trips;
            HistoryListFragment fragment = HistoryListFragment.newInstance(builder.build());

            // The first RouteSection argument is the tab tag that trackTabScreen switches on.
            configs.add(new RouteSection("PAST_STORED_CONNECTION", R.string.haf_history_title_past_trips,
                    de.talnolor.android.R.drawable.haf_ic_journey, fragment));
        }

        tabFactory.setup(view, R.id.tabhost_history, configs);
        tabFactory.restoreSelection = false;

        // The listener gets the tab tag, so trackTabScreen serves both this callback and the
        // initial call below.
        tabFactory.addOnTabSelectedListener(getViewLifecycleOwner(), this::trackTabScreen);

        String initialTab = tabFactory.getCurrentTab();
        // The tab shown first is tracked here once; no call is made when getCurrentTab returns
        // null.
        if (initialTab != null) {
            trackTabScreen(initialTab);
        }
    }

    /**
     * Maps the future tag to mytrips-active and the past tag to mytrips-ended; any other tag is
     * not tracked. Returns Kotlin's Unit.INSTANCE in every case.
     */
    public Unit trackTabScreen(String currentTab) {
        switch (currentTab) {
            case "PAST_STORED_CONNECTION":
                Webbug.trackScreen(requireActivity(), "mytrips-ended");
                break;
            case "FUTURE_STORED_CONNECTION":
                Webbug.trackScreen(requireActivity(), "mytrips-active");
                break;
        }
        return Unit.INSTANCE;
    }
}
