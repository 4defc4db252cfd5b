/*
 * Shows the sort modes of a connection overview view model as one row of toggle-style text buttons
 * inside a RecyclerView. setViewModel builds a SortModeAdapter over viewModel.state.sortModes,
 * gives the grid one column per mode and hides the row unless there are at least two modes. Each
 * bound button shows the mode's HTML name, gets an accessibility description, is marked selected
 * when its type equals the sort type stored in AppSettingsManager, and passes clicks to a
 * ClickAction that holds the holder and the mode.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.app.AppSettingsManager;
import de.talnolor.data.request.connection.groups.ConnectionSortMode;
import de.talnolor.spf.R;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.WebContentUtils;

import talnolor.ClickAction;
import talnolor.ConnectionOverviewViewModel;

/**
 * Layout for connection sort buttons
 */
public class ConnectionSortButtonsLayout extends RecyclerView {

    public GridLayoutManager layoutManager;

    public ConnectionSortButtonsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The span count of one only lasts until setViewModel sets it from the adapter's item
        // count.
        layoutManager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(layoutManager);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Sets the view model containing sort modes
     */
    public void setViewModel(ConnectionOverviewViewModel viewModel) {
        SortModeAdapter adapter = new SortModeAdapter(getContext(), viewModel);
        setAdapter(adapter);
        // One span per sort mode puts all buttons side by side in a single row. GridLayoutManager
        // rejects a span count below one, so an empty list keeps a single span.
        layoutManager.setSpanCount(Math.max(1, adapter.getItemCount()));
        // With zero or one sort mode there is no choice to offer, so the row is not shown. With
        // three modes it shows three equal columns.
        ViewUtils.setVisible(this, adapter.getItemCount() > 1);
    }

    public static class SortModeAdapter extends RecyclerView.Adapter<SortModeAdapter.SortModeViewHolder> {

        public Context context;
        public final ConnectionOverviewViewModel viewModel;

        public SortModeAdapter(Context context, @NonNull ConnectionOverviewViewModel viewModel) {
            this.context = context;
            this.viewModel = viewModel;
        }

        @NonNull
        @Override
        public SortModeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The parent is passed only for layout parameters; attachToRoot is false because
            // RecyclerView attaches the view itself. The cast requires the layout's root to be a
            // TextView.
            TextView sortModeView = (TextView) LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_view_togglebutton_sort_option, parent, false);
            return new SortModeViewHolder(sortModeView);
        }

        @Override
        public void onBindViewHolder(@NonNull SortModeViewHolder holder, int position) {
            // Reads the same list that getItemCount sizes, so positions line up as long as that
            // list is not changed without rebinding.
            ConnectionSortMode sortMode = viewModel.state.sortModes.get(position);

            WebContentUtils.setHtmlText(holder.label, sortMode.getName());

            // The mode's HTML name is converted with linkifyHtml and placed into a formatted
            // string resource for screen readers.
            holder.label.setContentDescription(context.getString(R.string.haf_conn_sortmode_accessibility, WebContentUtils.linkifyHtml(context, sortMode.getName(), true)));

            // Selection is decided only when binding, so a later change to the stored sort type
            // shows on a button only after it is bound again.
            holder.label.setSelected(AppSettingsManager.getInstance().getConnectionSortType() == sortMode.getType());

            // A new listener is made on each bind, so it always holds the mode that is currently
            // bound to this holder.
            holder.label.setOnClickListener(new ClickAction(holder, sortMode, 11));
        }

        @Override
        public int getItemCount() {
            return viewModel.state.sortModes.size();
        }

        public class SortModeViewHolder extends RecyclerView.ViewHolder {

            public TextView label;
            /** The adapter this holder belongs to (its click handler reaches the view model through it). */
            public final SortModeAdapter outer = SortModeAdapter.this;

            public SortModeViewHolder(View layout) {
                super(layout);
                // Holders built by onCreateViewHolder always receive a TextView, so label is set
                // for them and onBindViewHolder can use it directly.
                if (layout instanceof TextView)
                    label = ((TextView) layout);
            }
        }
    }
}
