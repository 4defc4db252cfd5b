/*
 * Shows the planned connections from LocationRegistry as pager pages of three entries each, with a
 * placeholder page when there are none. ConnectionsAdapter takes the list when it is created. Its
 * page count is ceil(size / 3), but at least 1. In right-to-left layouts the positions are
 * mirrored, so the first entries sit on the last position, which refresh then selects. Each page
 * is a PageContainer that ConnectionPageHolder clears and refills with inflated rows on every
 * bind. refresh installs pagerAdapter, so that field must be set first.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.Bindable;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;

import talnolor.ClickHandler4;
import talnolor.Flaggable;
import talnolor.TalnolorViewHost;
import talnolor.HistoryEntry;
import talnolor.PlannedConnectionSource;
import talnolor.LocationRegistry;
import talnolor.Connection;
import talnolor.Refreshable;

import java.util.List;

public class HomeModulePlannedConnectionsView extends HomeModulePagerView implements Refreshable {
    public ConnectionsAdapter pagerAdapter;
    public TalnolorViewHost screenNavigator;
    public ComponentActivity activity;

    public HomeModulePlannedConnectionsView(Context context) {
        super(context, null, 0);
        initViews(R.layout.haf_view_home_module_plannedconnections, de.talnolor.spf.R.id.home_module_plannedconnections_pager, de.talnolor.spf.R.id.home_module_plannedconnections_page_indicator);
    }

    @Override
    public void refresh() {
        setPagerAdapter(pagerAdapter);
        if (AppUtils.isRtl(getContext()) && pagerAdapter != null && pager != null) {
            // Because onBindViewHolder mirrors positions in RTL, the last position holds page 0
            // with the first three connections.
            pager.setCurrentItem(pagerAdapter.getItemCount() - 1);
        }
    }

    /**
     * Reads the direction once when created; a later change of direction needs a new adapter.
     */
    public class ConnectionsAdapter extends RecyclerView.Adapter {
        public final List<HistoryEntry<Connection>> connections = ((PlannedConnectionSource) LocationRegistry.getInstance()).getItems();
        public final boolean isRtl = AppUtils.isRtl(getContext());

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ConnectionPageHolder(new PageContainer(getContext()));
        }

        @Override
        public int getItemCount() {
            // always return at least one page as it contains a placeholder view for empty history
            return Math.max((int) Math.ceil(connections.size() / 3f), 1);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ConnectionPageHolder connectionPageHolder = (ConnectionPageHolder) holder;
            // Example: with 3 pages in RTL, position 0 binds page 2 and position 2 binds page 0.
            int index = isRtl ? this.getItemCount() - position - 1 : position;
            connectionPageHolder.bind(index);
        }

        public class ConnectionPageHolder extends RecyclerView.ViewHolder implements Bindable<Integer> {
            public final PageContainer container;

            public ConnectionPageHolder(@NonNull PageContainer itemView) {
                super(itemView);
                container = itemView;
            }

            @Override
            public void bind(Integer page) {
                // show always 3 item
                Integer offset = page * 3;
                // Example: with 7 connections, page 2 has offset 6, so 1 remains and one row is
                // shown. Page 0 of an empty list gives 0 rows, which shows the placeholder.
                int remainingConnections = connections.size() - offset;
                int numberOfConnectionsToDisplay = Math.min(3, remainingConnections);
                Flaggable[] connectionsToDisplay = new Flaggable[numberOfConnectionsToDisplay];
                for (int i = 0; i < numberOfConnectionsToDisplay; i++) {
                    connectionsToDisplay[i] = (Flaggable) connections.get(offset + i);
                }
                // remove old entries from pane
                container.removeAllViews();
                if (numberOfConnectionsToDisplay == 0) {
                    // create TextView with information that there are no entries
                    TextView emptyHistoryInformation = new TextView(container.getContext());
                    emptyHistoryInformation.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    emptyHistoryInformation.setGravity(Gravity.CENTER);
                    // These padding values are pixels, not density-independent units.
                    emptyHistoryInformation.setPadding(0, 8, 0, 8);
                    emptyHistoryInformation.setText(de.talnolor.spf.R.string.haf_history_no_favorites);
                    container.addView(emptyHistoryInformation, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    // fill connection items
                    for (int i = 0; i < numberOfConnectionsToDisplay; i++) {
                        HistoryEntry<Connection> item = connectionsToDisplay[i];
                        // Not attached to the root here; it is added below with the container's
                        // shared row parameters, full width and wrapping height.
                        View connectionItemView = container.inflater.inflate(R.layout.haf_view_plannedconnection_item, container, false);
                        Connection data = item.getData();
                        ViewUtils.setTextAndVisibility(connectionItemView.findViewById(de.talnolor.spf.R.id.text_history_item_from_time),
                                StringUtils.getStopTime(container.getContext(), data.getDepartureStop().getDepartureTime(), true));
                        ViewUtils.setTextAndVisibility(connectionItemView.findViewById(de.talnolor.spf.R.id.text_history_item_from),
                                data.getDepartureStop().getLocation().getName());

                        ViewUtils.setTextAndVisibility(connectionItemView.findViewById(de.talnolor.spf.R.id.text_history_item_to_time),
                                StringUtils.getStopTime(container.getContext(), data.getArrivalStop().getArrivalTime(), true));
                        ViewUtils.setTextAndVisibility(connectionItemView.findViewById(de.talnolor.spf.R.id.text_history_item_to),
                                data.getArrivalStop().getLocation().getName());

                        ViewUtils.setTextAndVisibility(connectionItemView.findViewById(de.talnolor.spf.R.id.text_history_item_time),
                                StringUtils.getNiceDate(container.getContext(), data.getDate()));
                        container.addView(connectionItemView, container.itemLayoutParams);
                        // Each row gets its own handler carrying that row's connection.
                        connectionItemView.setOnClickListener(new ClickHandler4(container, data, 0));
                    }
                }
            }
        }
    }

    /**
     * One pager page: a vertical LinearLayout filling the page, with one inflater kept for all its
     * rows.
     */
    public class PageContainer extends LinearLayout {
        public final LayoutInflater inflater;
        /**
         * One parameter object shared by every row added to this page.
         */
        public final ViewGroup.LayoutParams itemLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        public PageContainer(@NonNull Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            inflater = LayoutInflater.from(context);
        }

        /** The module view whose pages this container shows. */
        public HomeModulePlannedConnectionsView getOwner() {
            return HomeModulePlannedConnectionsView.this;
        }
    }
}
