/*
 * Wraps another RecyclerView adapter and shows the views in headerViews ahead of its items.
 * Positions below the header count belong to headers; the rest are shifted down by that count for
 * the wrapped adapter. Headers get their own view type and a FrameLayout holder, into which the
 * header view is moved on bind. Change notifications from the wrapped adapter pass through
 * WrappedDataObserver, which adds the current header count to every position it forwards.
 */
package talnolor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * This {@link RecyclerView.Adapter} allows to prepend leading views to the items of a wrapped
 * {@link RecyclerView.Adapter}. Insert views via {@link #headerViews}.
 *
 * @param <VH> view holder type of the wrapped adapter
 */
public class PrependedViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /* View type used for header views. */
    private static final int ITEM_TYPE_HEADER = 0x10E3;

    /*
     * A list of views. Used as header views, shown before the items of the wrapped adapter.
     */
    public final List<View> headerViews = new ArrayList<>(1);

    /**
     * Registered on the wrapped adapter when an outer observer registers, and removed when one
     * unregisters.
     */
    public final WrappedDataObserver dataObserver = new WrappedDataObserver();

    public final RecyclerView.Adapter<VH> wrappedAdapter;

    public PrependedViewAdapter(RecyclerView.Adapter<VH> wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
    }

    @Override
    public int getItemCount() {
        // Example: 2 headers and 5 wrapped items give 7 positions.
        return headerViews.size() + wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 headers: positions 0 and 1 are headers, and position 5 asks the wrapped
        // adapter for its type at 3. The wrapped adapter must not use the header type value
        // itself, or its items would get header holders.
        int headerOffset = position - headerViews.size();
        return headerOffset < 0 ? ITEM_TYPE_HEADER
                : wrappedAdapter.getItemViewType(headerOffset);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The holder type follows getItemViewType, so position is a valid header index in this
            // branch.
            View headerView = headerViews.get(position);
            // Remove all views, in case of recycled instances.
            if (headerViewHolder.container.getChildCount() > 0) {
                headerViewHolder.container.removeAllViews();
            }
            // if the view itself has an unexpected parent, remove its parent
            if (headerView.getParent() instanceof ViewGroup) {
                // A view can have only one parent, and addView throws IllegalStateException for a
                // view still attached elsewhere, e.g. to a holder recycled for another position.
                ViewGroup parentGroup = (ViewGroup) headerView.getParent();
                parentGroup.removeView(headerView);
            }
            headerViewHolder.container.addView(headerView);
        } else {
            // Shifts back to the wrapped adapter's position, the reverse of getItemViewType.
            int headerOffset = position - headerViews.size();
            //noinspection unchecked
            wrappedAdapter.onBindViewHolder((VH) holder, headerOffset);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            Context context = parent.getContext();
            FrameLayout view = new FrameLayout(context);
            // Full width, and height wrapping the header content.
            final RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            return new HeaderViewHolder(view);
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        // The wrapped adapter is observed before the outer observer is added, and unregistering
        // reverses that order.
        wrappedAdapter.registerAdapterDataObserver(dataObserver);
        super.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public final ViewGroup container;

        public HeaderViewHolder(ViewGroup v) {
            super(v);
            container = v;
        }
    }

    public class WrappedDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Example with 2 headers: a change at wrapped position 0 is reported at position 2.
            notifyItemRangeChanged(headerViews.size() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(headerViews.size() + positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(headerViews.size() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Moves are reported as a full refresh rather than as a shifted move.
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(headerViews.size() + positionStart, itemCount);
        }
    }
}
