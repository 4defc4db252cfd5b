/*
 * Builds the history tabs of the connection request screen from the CONN_REQUEST_HISTORY_TABS
 * setting, one section per known key in the configured order, then hands the list to initTabs.
 */
package talnolor;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import de.talnolor.ui.view.HistoryTabFactory;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TicketHistoryTabsProvider extends HistoryTabFactory {

    public TicketHistoryTabsProvider(Fragment fragment) {
        super(fragment);
    }

    /**
     * Adds one ticket list tab, topseller or favorites, each with its own key and title and the
     * same icon.
     */
    public final void addTicketTabs(List<RouteSection> sections, boolean forTopseller) {
        // Tablet layouts get no ticket tabs.
        if (AppUtils.isTabletLayout) {
            return;
        }

        Bundle args = new Bundle();

        TicketListFragment fragment = new TicketListFragment();

        // The list fragment's mode is 0 for topseller and 1 for favorites.
        args.putInt("de.talnolor.ticketing.TicketListFragment.EXTRA_MODE", forTopseller ? 0 : 1);
        fragment.setArguments(args);

        if (forTopseller) {
            sections.add(new RouteSection(
                    "htd_topseller",
                    de.talnolor.spf.R.string.haf_ticket_topseller,
                    de.talnolor.android.R.drawable.haf_ic_ticket,
                    fragment
            ));
        } else {
            sections.add(new RouteSection(
                    "htd_favorites",
                    de.talnolor.spf.R.string.haf_ticket_favorites,
                    de.talnolor.android.R.drawable.haf_ic_ticket,
                    fragment
            ));
        }
    }

    /**
     * The screen host and view owner are stored on the factory before any tab is built.
     */
    public void addHistoryTabs(ViewOwner viewOwner, View view, int gravity, ComponentActivity activity, TalnolorViewHost host, RequestScreenHost screenHost) {
        this.screenHost = screenHost;
        this.viewOwner = viewOwner;

        List<RouteSection> sections = new ArrayList<>();
        // The array comes from the setting with an empty default; unknown keys are skipped and
        // duplicate keys add a tab each time.
        for (String tabKey : AppSettings.instance.getStringArray("CONN_REQUEST_HISTORY_TABS", "")) {
            switch (tabKey) {
                case "LOCATION":
                    addLocationsTab(sections, new LocationHistoryProvider(screenHost), true, new LocationTabCallback(screenHost));
                    break;
                case "STORED_CONNECTION":
                    addStoredConnectionsTab(sections, activity, host);
                    break;
                case "CONNECTION":
                    addConnectionsTabs(sections, host, false, true);
                    break;
                case "TICKET_TOPSELLER":
                    addTicketTabs(sections, true);
                    break;
                case "TICKET_FAVORITES":
                    addTicketTabs(sections, false);
                    break;
                case "MAP":
                    // Tablet layouts get no map tab.
                    if (AppUtils.isTabletLayout) {
                        break;
                    }

                    if (!AppSettings.instance.isMapTabEnabled()) {
                        super.addMapTab(sections, activity, screenHost);
                    } else {
                        sections.add(new RouteSection(
                                "map",
                                de.talnolor.spf.R.string.haf_title_stationlist_map,
                                de.talnolor.android.R.drawable.haf_ic_map,
                                new TouchPassthroughFragment()
                        ));
                    }

                    break;
                case "DRAG_AND_DROP":
                    // The drag and drop tab gets a new adapter from the view's context and a
                    // location requester bound to the screen host.
                    Context context = view.getContext();

                    DragAndDropAdapter adapter = new DragAndDropAdapter(context);
                    JourneyListFragment jlf = new JourneyListFragment();
                    jlf.adapter = adapter;
                    jlf.locationRequester = new LocationRequester(screenHost);

                    sections.add(new RouteSection(
                            "drag_and_drop",
                            de.talnolor.spf.R.string.haf_history_title_drag_and_drop,
                            de.talnolor.android.R.drawable.haf_ic_drag_and_drop,
                            jlf
                    ));
                    break;
            }
        }

        // Tabs are set up only after every configured key has been read.
        initTabs(view, gravity, sections);
    }

    @Override
    public String getMapPickerKey() {
        return "picker";
    }
}
