/*
 * Binds a list of Connection objects to rows built from one fixed layout. Each bind builds a
 * formatter and supplier for that connection. It fills departure time, delay text and stop name,
 * the product icons, and arrival time and delay, and it attaches a click listener keyed by
 * position. A nested DiffUtil callback compares old and new connection lists: identity decides
 * whether two entries are the same item, and equals decides whether their contents match.
 */
package talnolor;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;

import de.talnolor.android.R;
import de.talnolor.data.Stop;
import de.talnolor.ui.view.SimpleProductsView;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.ViewUtils;

import java.util.List;

public class ConnectionListAdapter extends LayoutItemAdapter {

    public interface ItemClickListener {
    }

    /**
     * A listener handed to the connection details adapter (its section clicks and load callbacks).
     */
    public interface Listener {
    }

    /**
     * May be null before data is set; getItemCount then reports 0 rows.
     */
    public List<Connection> connections;
    public ItemClickListener listener;
    public final TalnolorViewHost host;
    public final Context context;

    public ConnectionListAdapter(Context context, TalnolorViewHost host) {
        super(R.layout.haf_view_connection_simple);
        this.context = context;
        this.host = host;
    }

    @Override
    public void onBindViewHolder(View itemView, int position) {
        // The formatter is rebuilt on each bind from the adapter's context.
        Context context = this.context;
        StopDelayFormatter stopDelayFormatter = new StopDelayFormatter(context);
        Connection connection = connections.get(position);
        ConnectionSupplier supplier = new ConnectionSupplier(stopDelayFormatter, connection);

        // A new listener is attached on every bind, so a recycled view reports its current
        // position.
        itemView.setOnClickListener(new PositionClickListener(this, position, 1));

        TextView departureText = itemView.findViewById(de.talnolor.spf.R.id.stoptime_departure);
        ViewUtils.setText(departureText, stopDelayFormatter.buildStopTime(
                supplier.getStartStop(), true, supplier.isCancelled()));

        TextView departureRtText = itemView.findViewById(de.talnolor.spf.R.id.text_departure_rt);
        ViewUtils.setText(departureRtText, stopDelayFormatter.buildDelayText(supplier.getStartStop(),
                true, supplier.isCancelled(), true));
        // The departure delay stays visible for a cancelled connection even when the stop time is
        // not valid.
        ViewUtils.setVisible(departureRtText, supplier.isCancelled() || supplier.isStopTimeValid(supplier.getStartStop(), true));

        TextView departureTextFrom = itemView.findViewById(de.talnolor.spf.R.id.text_departure);
        Stop departureStop = supplier.getStartStop();
        boolean departureCanceled = supplier.isCancelled();
        // The departure stop name is formatted into a localized string resource.
        String departureStopNameString = context.getString(de.talnolor.spf.R.string.haf_kids_departure_from,
                departureStop.getLocation().getName());
        SpannableString departureStopNameText = new SpannableString(departureStopNameString);
        // For a cancelled connection, the spannable is passed through the color and strike-through
        // helpers before it is set on the view.
        if (departureCanceled) {
            TalnolorTextUtils.strikeThrough(TalnolorTextUtils.color(departureStopNameText, context,
                    de.talnolor.spf.R.color.haf_connection_cancel));
        }
        ViewUtils.setText(departureTextFrom, departureStopNameText);

        SimpleProductsView productsView = itemView.findViewById(de.talnolor.spf.R.id.products);
        // The products view is optional in the layout, so it is checked for null before use.
        if (productsView != null) {
            productsView.setConnection((Connection) supplier.source);
        }

        TextView arrivalText = itemView.findViewById(de.talnolor.spf.R.id.stoptime_arrival);
        ViewUtils.setText(arrivalText, stopDelayFormatter.buildStopTime(supplier.getTargetStop(),
                false, supplier.isCancelled()));

        TextView arrivalRtText = itemView.findViewById(de.talnolor.spf.R.id.text_arrival_rt);
        // Unlike the departure side, the cancelled flag is passed here as false, and visibility
        // depends only on time validity.
        ViewUtils.setText(arrivalRtText, stopDelayFormatter.buildDelayText(supplier.getTargetStop(),
                false, false, false));
        ViewUtils.setVisible(arrivalRtText, supplier.isStopTimeValid(supplier.getTargetStop(), false));
    }

    @Override
    public int getItemCount() {
        return connections != null ? connections.size() : 0;
    }

    public static class ConnectionDiffCallback extends DiffUtil.Callback {

        public final List<Connection> oldItems;
        public final List<Connection> newItems;

        public ConnectionDiffCallback(List<Connection> oldItems, List<Connection> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Reference equality: an equal but newly created Connection counts as a different
            // item, and DiffUtil treats it as a remove plus an insert.
            return oldItems.get(oldItemPosition) == newItems.get(newItemPosition);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Called only for pairs already matched by reference, so this checks equals on the
            // same object.
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }
    }
}
