/*
 * Feeds a RecyclerView from three sources in a fixed order: an optional current location at
 * position 0, then the take-me-there items, then the history entries. getItemViewType and each
 * view holder's bind turn an adapter position back into an index in its own list by subtracting
 * the lengths of the earlier segments, so these offsets must stay in step. Click listeners pass
 * the chosen Location to the host's selection target through the SelectionListener, which they
 * cast to DragAndDropHost.SelectionHandler. ListUpdateNotifier and the two DiffUtil callbacks turn
 * list changes into item-level adapter notifications.
 */
package talnolor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.data.takemethere.TakeMeThereItem;
import de.talnolor.ui.draganddrop.view.DragAndDropCurrentPositionItemView;
import de.talnolor.ui.draganddrop.view.DragAndDropHistoryItemView;
import de.talnolor.ui.draganddrop.view.DragAndDropTakeMeThereItemView;
import de.talnolor.utils.LocationResourceProvider;
import de.talnolor.utils.TakeMeThereResourceProvider;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.material.SnackbarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the "Drag and drop" list. It contains current location, "take me there" items and history.
 */
public class DragAndDropAdapter extends RecyclerView.Adapter {

    /**
     * Listener for receiving notifications about selection of list items.
     */
    public interface SelectionListener {
    }

    /**
     * Current location
     */
    public Location currentLocation;

    /**
     * List of history items
     */
    public final List<HistoryEntry<Location>> historyItems = new ArrayList<>();

    /**
     * List of "take me there" items
     */
    public final List<TakeMeThereItem> takeMeThereItems = new ArrayList<>();

    /**
     * Context used for inflating layouts
     */
    public Context context;

    /**
     * Listener for receiving selection notifications from list items
     */
    public SelectionListener selectionListener;

    /**
     * Both lists start empty and currentLocation starts null, so the item count starts at 0.
     */
    public DragAndDropAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Sum of both lists plus one slot when currentLocation is set; for example, a location, 2
        // take-me-there items and 3 history entries give 6.
        return historyItems.size() + takeMeThereItems.size() + (currentLocation != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the current location only when one is set; otherwise position 0 goes to
        // the first take-me-there item, or to history if there are none.
        if (position == 0 && currentLocation != null) {
            return TYPE_CURRENT_POSITION;
        } else if (position < takeMeThereItems.size() + (currentLocation != null ? 1 : 0)) {
            // Positions below the take-me-there count plus the location slot are take-me-there
            // items; with a location and 2 items, positions 1 and 2 qualify and position 3 is
            // history.
            return TYPE_TAKE_ME_THERE;
        }
        return TYPE_HISTORY;
    }

    /**
     * Every holder created here is a BaseViewHolder, so the cast holds, and each subclass maps the
     * position to its own list.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        BaseViewHolder holder;

        // Any view type other than take-me-there or current position, including TYPE_HISTORY, gets
        // the history layout.
        if (viewType == TYPE_TAKE_ME_THERE) {
            holder = new TakeMeThereViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.haf_view_list_item_takemethere_drag_and_drop, parent, false)
            );
        } else if (viewType == TYPE_CURRENT_POSITION) {
            holder = new CurrentPositionViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.haf_view_list_item_currentpos_drag_and_drop, parent, false)
            );
        } else {
            holder = new HistoryViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.haf_view_list_item_history_drag_and_drop, parent, false)
            );
        }

        return holder;
    }

    /**
     * Base class for all view holders
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Method for binding data to this view holder for specified position
         *
         * @param position Position
         */
        public abstract void bind(int position);

    }

    /**
     * View holder for history items
     */
    public class HistoryViewHolder extends BaseViewHolder {

        public DragAndDropHistoryItemView historyView;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            historyView = (DragAndDropHistoryItemView) itemView;
        }

        @Override
        public void bind(int position) {

            // Removes the take-me-there segment and then the location slot; position 4 with a
            // location and 2 take-me-there items maps to history index 1.
            int historyItemPosition = position - takeMeThereItems.size();

            if (currentLocation != null) {
                historyItemPosition -= 1;
            }

            HistoryEntry<Location> item = historyItems.get(historyItemPosition);
            DragAndDropHistoryItemView view = historyView;
            Context viewContext = context;
            view.item = item;
            ImageButton button = view.button;
            // The button may be absent from the layout, so its listener and state are set only
            // when it exists.
            if (button != null) {
                button.setOnClickListener(new HistoryButtonClickListener(view));
                view.updateButton();
            }
            // Stores the entry's Location on the view before the resource provider and the content
            // description read it from there.
            Location location = view.location = item.getData();
            ViewUtils.setTextAndVisibility(view.nameView, location.getName());
            LocationResourceProvider provider = new LocationResourceProvider(viewContext, view.location);
            view.iconView.setImageDrawable(provider.getDrawable());
            view.setContentDescription(view.buildContentDescription());
            // The tag carries the entry's Location under the tag_drag_and_drop key, apart from the
            // click path.
            historyView.setTag(de.talnolor.spf.R.id.tag_drag_and_drop, item.getData());
            historyView.setOnClickListener(new LocationClickListener(item));
        }

    }

    /**
     * View holder for "take me there" items
     */
    public class TakeMeThereViewHolder extends BaseViewHolder {

        public DragAndDropTakeMeThereItemView takeMeThereView;

        public TakeMeThereViewHolder(View itemView) {
            super(itemView);
            takeMeThereView = (DragAndDropTakeMeThereItemView) itemView;
        }

        @Override
        public void bind(int position) {
            int takeMeThereItemPosition = position;

            // Only the location slot comes before take-me-there items, so position 1 with a
            // location set maps to index 0.
            if (currentLocation != null) {
                takeMeThereItemPosition -= 1;
            }

            TakeMeThereItem item = takeMeThereItems.get(takeMeThereItemPosition);
            DragAndDropTakeMeThereItemView view = takeMeThereView;
            ViewUtils.setTextAndVisibility(view.nameView, item.getName());
            TakeMeThereResourceProvider provider = new TakeMeThereResourceProvider(view.getContext());
            view.iconView.setImageDrawable(provider.getDrawable(item));
            takeMeThereView.setTag(de.talnolor.spf.R.id.tag_drag_and_drop, item.getLocation());
            takeMeThereView.setOnClickListener(new TakeMeThereClickListener(item));
        }

    }

    /**
     * View holder for the current location
     */
    public class CurrentPositionViewHolder extends BaseViewHolder {

        public DragAndDropCurrentPositionItemView currentPositionView;

        public CurrentPositionViewHolder(View itemView) {
            super(itemView);
            currentPositionView = (DragAndDropCurrentPositionItemView) itemView;
        }

        @Override
        public void bind(int position) {
            // Reads currentLocation on every bind, so a rebind picks up a changed location; the
            // position argument is not used.
            currentPositionView.setTag(de.talnolor.spf.R.id.tag_drag_and_drop, currentLocation);
            ViewUtils.setImageResource(currentPositionView.iconView, R.drawable.haf_request_currpos);
            currentPositionView.setLocation(currentLocation);
            currentPositionView.setOnClickListener(new CurrentPositionClickListener());
        }
    }

    /**
     * View type ids returned by getItemViewType and tested in onCreateViewHolder.
     */
    private static final int TYPE_HISTORY = 0;
    private static final int TYPE_TAKE_ME_THERE = 1;
    private static final int TYPE_CURRENT_POSITION = 2;

    /**
     * Passes ListUpdateCallback events to an adapter after subclasses map each sublist position to
     * an adapter position through toAdapterPosition; counts and payloads pass through unchanged.
     */
    public abstract static class ListUpdateNotifier implements ListUpdateCallback {

        public final RecyclerView.Adapter adapter;

        public ListUpdateNotifier(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
        }

        public abstract int toAdapterPosition(int position);

        @Override
        public void onInserted(int position, int count) {
            adapter.notifyItemRangeInserted(toAdapterPosition(position), count);
        }

        @Override
        public void onRemoved(int position, int count) {
            adapter.notifyItemRangeRemoved(toAdapterPosition(position), count);
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
            // Both ends of a move are mapped with the same offset function.
            adapter.notifyItemMoved(toAdapterPosition(fromPosition), toAdapterPosition(toPosition));
        }

        @Override
        public void onChanged(int position, int count, Object payload) {
            adapter.notifyItemRangeChanged(toAdapterPosition(position), count, payload);
        }
    }

    /**
     * History comparison for DiffUtil: entries are the same item when their keys are equal, and
     * have the same contents when state matches by == and data by equals.
     */
    public static class LocationDiffCallback extends DiffUtil.Callback {

        public final List<HistoryEntry<Location>> oldItems;
        public final List<HistoryEntry<Location>> newItems;

        public LocationDiffCallback(List<HistoryEntry<Location>> oldItems, List<HistoryEntry<Location>> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            HistoryEntry<Location> oldItem = oldItems.get(oldItemPosition);
            HistoryEntry<Location> newItem = newItems.get(newItemPosition);
            // equals is called on the old entry's data, so a null Location there throws
            // NullPointerException.
            return oldItem.getState() == newItem.getState() &&
                    oldItem.getData().equals(newItem.getData());
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition)
                    .getKey()
                    .equals(newItems.get(newItemPosition).getKey());
        }

    }

    /**
     * Take-me-there comparison for DiffUtil: identity by getId and contents by the item's own
     * equals.
     */
    public static class TakeMeThereDiffCallback extends DiffUtil.Callback {

        public final List<TakeMeThereItem> oldItems;
        public final List<TakeMeThereItem> newItems;

        public TakeMeThereDiffCallback(List<TakeMeThereItem> oldItems, List<TakeMeThereItem> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            TakeMeThereItem oldItem = oldItems.get(oldItemPosition);
            TakeMeThereItem newItem = newItems.get(newItemPosition);
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            TakeMeThereItem oldItem = oldItems.get(oldItemPosition);
            TakeMeThereItem newItem = newItems.get(newItemPosition);
            return oldItem.getId() == newItem.getId();
        }
    }

    /**
     * The selection listener must be a DragAndDropHost.SelectionHandler, or the cast throws
     * ClassCastException; without a listener or a selection target the click does nothing.
     */
    public class TakeMeThereClickListener implements View.OnClickListener {

        public final TakeMeThereItem item;

        public TakeMeThereClickListener(TakeMeThereItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            if (selectionListener != null) {
                LocationTarget target = ((DragAndDropHost.SelectionHandler) selectionListener).this$0.selectionTarget;
                if (target != null) {
                    target.onLocationSelected(item.getLocation());
                }
            }
        }
    }

    /**
     * Same path as the take-me-there listener, but it forwards the history entry's data Location.
     */
    public class LocationClickListener implements View.OnClickListener {

        public final HistoryEntry<Location> item;

        public LocationClickListener(HistoryEntry<Location> item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            if (selectionListener != null) {
                LocationTarget target = ((DragAndDropHost.SelectionHandler) selectionListener).this$0.selectionTarget;
                if (target != null) {
                    target.onLocationSelected(item.getData());
                }
            }
        }
    }

    /**
     * For the current position, selection goes through the target's delegate, which must be a
     * LocationDelegate, and only when the host's permission checker reports every permission
     * granted.
     */
    public class CurrentPositionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (selectionListener != null) {
                Location location = currentLocation;
                DragAndDropHost.SelectionHandler handler = (DragAndDropHost.SelectionHandler) selectionListener;
                DragAndDropHost host = handler.this$0;
                if (host.selectionTarget != null) {
                    // Permissions are checked on each click, not at bind time, so a later grant
                    // takes effect on the next tap.
                    if (host.permissionChecker.areAllPermissionsGranted()) {
                        ((LocationDelegate) handler.this$0.selectionTarget.delegate).selectLocation(location, 10000);
                    } else {
                        DragAndDropHost snackbarHost = handler.this$0;
                        // Without permissions, a snackbar on the host's root view offers an action
                        // whose DispatchClickListener gets the host and the code 13.
                        Snackbar snackbar = SnackbarUtils.createSnackbar(snackbarHost.rootView,
                                de.talnolor.spf.R.string.haf_permission_location_snackbar, 0);
                        snackbar.setAction(de.talnolor.spf.R.string.haf_permission_location_snackbar_action,
                                new DispatchClickListener(snackbarHost, 13));
                        snackbar.show();
                    }
                }
            }
        }
    }

}
