/*
 * Shows tariff information as a RecyclerView list of TariffItem rows, each carrying a view type
 * code: 0 for caption text, 1 for a tariff box, 2 for a message list and 3 for padding.
 * getItemViewType reads a row's code, onCreateViewHolder inflates the layout for that code, and
 * onBindViewHolder passes the row to the holder's bind. Each holder ignores rows of another kind.
 * addSection builds a message-list row for one header item, and TariffData supplies messages and
 * tariffs through LocationListSource.
 */
package talnolor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.tariff.TariffInfoBoxView;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.Bindable;

import java.util.ArrayList;
import java.util.List;

public class TariffInfoAdapter extends RecyclerView.Adapter {

    public final Context context;
    public TariffListener listener;
    public List<TariffItem> items = new ArrayList<>();

    public TariffInfoAdapter(Context context, TariffListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The items parameter hides the field of the same name, so the row is appended to the list
     * passed in, not to this adapter's list. No row is added when item is null or the built
     * adapter reports a count of 0; with a count of 3, one MessagesItem holding all three messages
     * is appended.
     */
    public final void addSection(ArrayList<TariffItem> items, InfoHeaderItem item, String key) {
        ItemAdapter adapter = null;
        if (item != null) {
            adapter = new ViewListAdapter<>(context, MessageMapping.getInstance(context).messageMap.get(key), item);
            if (adapter.getCount() <= 0) {
                adapter = null;
            }

        }
        if (adapter != null) {
            items.add(new MessagesItem(adapter));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // position must be below getItemCount(); the returned code decides which
        // onCreateViewHolder branch inflates the row.
        return items.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TariffViewHolder tVH = (TariffViewHolder) holder;
        tVH.bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView;

        // Codes 0, 2 and 3 are handled explicitly; 1 and any other code fall to the default and
        // get a tariff-box holder.
        switch (viewType) {
            case 0:
                itemView = inflater.inflate(R.layout.haf_view_tariff_info_box_caption, parent, false);
                // The holder's item view is the TextView found inside the inflated layout, not the
                // layout root.
                return new CaptionHolder((TextView) itemView.findViewById(de.talnolor.spf.R.id.caption_tariff_infobox_group));
            case 2:
                itemView = inflater.inflate(R.layout.haf_tariff_messages, parent, false);
                return new MessageListHolder(itemView);
            case 3:
                itemView = inflater.inflate(R.layout.haf_view_tariff_info_box_padding, parent, false);
                // Padding rows use the base holder, whose bind does nothing.
                return new TariffViewHolder(itemView);
            default:
                itemView = inflater.inflate(R.layout.haf_tariff_info_box, parent, false);
                return new TariffBoxHolder((TariffInfoBoxView) itemView.findViewById(de.talnolor.spf.R.id.content_tariff_infobox_group));
        }

    }


    /**
     * Row types are inner classes, so each instance needs an enclosing adapter, as in adapter.new
     * TextItem(text).
     */
    public class TariffItem {
        public final int viewType;

        public TariffItem(int viewType) {
            this.viewType = viewType;
        }
    }

    public class TextItem extends TariffItem {
        public final String text;

        public TextItem(String text) {
            super(0);
            this.text = text;
        }
    }

    public class PaddingItem extends TariffItem {
        public PaddingItem() {
            super(3);
        }
    }

    public class MessagesItem extends TariffItem {
        public final ItemAdapter messages;

        public MessagesItem(ItemAdapter messages) {
            super(2);
            this.messages = messages;
        }
    }

    public class TariffBoxItem extends TariffItem {
        public final TariffInfo tariff;
        public final TariffInfoBox tariffBox;

        public TariffBoxItem(TariffInfo tariff, TariffInfoBox tariffBox) {
            super(1);
            this.tariff = tariff;
            this.tariffBox = tariffBox;
        }
    }

    /**
     * getLocations exposes the tariffs as header items. getMessage indexes the message list
     * directly and throws IndexOutOfBoundsException for any position outside 0 to
     * getMessageCount() - 1.
     */
    public static class TariffData implements LocationListSource {
        public final List<Message> messages;
        public final List<TariffInfo> tariffs;

        public TariffData(List<Message> messages, List<TariffInfo> tariffs) {
            this.messages = messages;
            this.tariffs = tariffs;
        }

        @Override
        public List<? extends InfoHeaderItem> getLocations() {
            return tariffs;
        }

        @Override
        public Message getMessage(int trackLocPos) {
            return messages.get(trackLocPos);
        }

        @Override
        public int getMessageCount() {
            return messages.size();
        }

    }

    public static class TariffViewHolder extends RecyclerView.ViewHolder implements Bindable<TariffItem> {

        public TariffViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(TariffItem element) {
        }
    }

    public static final class CaptionHolder extends TariffViewHolder {
        public TextView captionView;

        public CaptionHolder(TextView view) {
            super(view);
            captionView = view;
        }

        @Override
        public void bind(TariffItem element) {
            if (element instanceof TextItem) {
                captionView.setText(((TextItem) element).text);
            }
        }
    }

    public static final class MessageListHolder extends TariffViewHolder {
        public CustomListView messageList;

        public MessageListHolder(View view) {
            super(view);
            messageList = view.findViewById(de.talnolor.spf.R.id.message_list);

        }

        @Override
        public void bind(TariffItem element) {
            if (!(element instanceof MessagesItem)) {
                return;
            }
            // The adapter and click listener are replaced on every bind, so a recycled holder
            // shows only the current row's messages.
            messageList.setAdapter(((MessagesItem) element).messages);
            messageList.setOnItemClickListener(new JourneyMessageClickListener(messageList.getContext()));
        }
    }

    public final class TariffBoxHolder extends TariffViewHolder {
        public TariffInfoBoxView tariffBox;

        public TariffBoxHolder(TariffInfoBoxView view) {
            super(view);
            tariffBox = view;
        }

        @Override
        public void bind(TariffItem element) {

            if (!(element instanceof TariffBoxItem)) {
                return;
            }

            TariffBoxItem tariffBoxItem = (TariffBoxItem) element;
            TariffInfo tariff = tariffBoxItem.tariff;
            TariffInfoBox tariffBox = tariffBoxItem.tariffBox;

            // setOnClickListener replaces the previous listener, so a recycled holder reacts with
            // the tariff of the row bound last.
            this.tariffBox.setTariffInfoBox(tariff);
            this.tariffBox.setOnClickListener(new TariffBoxClickListener(this, tariff, tariffBox, 1));
        }
    }


    public interface TariffListener {

    }
}
