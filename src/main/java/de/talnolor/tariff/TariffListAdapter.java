/*
 * Turns a tariff list into a tree of typed item states for a RecyclerView: one root node holds,
 * for each fare set that keeps at least one tariff, a caption item whose children are remarks,
 * tariff entries and message blocks, followed by a padding item. The constructor fixes the
 * fare-set grouping from the list mode, and rebuildItems applies the current filter and replaces
 * the root's children, so changes to filter or errorText show only after the next rebuildItems
 * call. Each item class passes an integer view type that onCreateViewHolder maps to a holder,
 * whose bind fills the view from that item's data.
 */
package de.talnolor.tariff;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.HafaslibUtils;
import de.talnolor.utils.ViewUtils;

import talnolor.ClickHandler;
import talnolor.InfoHeaderItem;
import talnolor.ItemAdapter;
import talnolor.Message;
import talnolor.MessageMapping;
import talnolor.TariffDefinition;
import talnolor.TariffGroup;
import talnolor.JourneyMessageClickListener;
import talnolor.TariffList;
import talnolor.TariffSelectionState;
import talnolor.ViewHolderAdapter;
import talnolor.ViewListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TariffListAdapter extends ViewHolderAdapter {

    /**
     * Keeps the position the item came from (tariff number within its group, fare-set number, or
     * message slot), which areContentsTheSame compares instead of the data itself.
     */
    public static class IndexedItem<T> extends DataItemState<T> {

        public final int index;

        public IndexedItem(int type, T data, int index) {
            super(type, data);
            this.index = index;
        }
    }

    /**
     * Type 8 item used when filtering leaves no fare set; its data is the adapter's errorText and
     * may be null.
     */
    public static class NoResultsItem extends DataItemState<String> {

        public NoResultsItem(String errorText) {
            super(8, errorText);
        }
    }

    public static class NoResultsViewHolder extends ConnectionItemHolder {

        public final TextView errorTextView;

        public NoResultsViewHolder(@NonNull View itemView) {
            super(itemView);
            errorTextView = itemView.findViewById(de.talnolor.spf.R.id.text_tariff_error_text);
        }

        @Override
        public void bind(ConnectionItemState item) {
            // Both branches set text, so a recycled holder never keeps an old message; the generic
            // no-results string is used when the item carries no error text.
            if (item instanceof NoResultsItem) {
                String errorText = ((NoResultsItem) item).data;
                if (errorText != null) {
                    errorTextView.setText(errorText);
                    return;
                }
            }
            errorTextView.setText(de.talnolor.spf.R.string.haf_tariff_no_filter_results);
        }
    }

    /**
     * Type 4 item; the index is the tariff's position in its group before filtering, so shown
     * entries can have gaps, e.g. with tariff 1 filtered out the entries keep indices 0 and 2.
     */
    public static class TariffItem extends IndexedItem<TariffDefinition> {

        public TariffItem(TariffDefinition definition, int index) {
            super(4, definition, index);
        }
    }

    /**
     * Type 2 caption item whose index is the group's position in fareSets, counted before empty
     * groups are dropped.
     */
    public static class FareSetItem extends IndexedItem<TariffGroup> {

        public FareSetItem(TariffGroup group, int index) {
            super(2, group, index);
        }
    }

    /**
     * Type 5 item holding a fare set's description; rebuildItems adds it only outside the simple
     * layout.
     */
    public static class RemarkItem extends DataItemState<String> {

        public RemarkItem(String remark) {
            super(5, remark);
        }
    }

    /**
     * Type 6 spacer carrying the same fare-set number as the caption it follows, with no data.
     */
    public static class PaddingItem extends IndexedItem<Void> {

        public PaddingItem(int index) {
            super(6, null, index);
        }
    }

    public class MessagesItem extends IndexedItem<ItemAdapter> {
        /**
         * The index is the message slot that addMessages also uses for placement: 0 for a header,
         * 1 for a footer, 2 for the overall tariff footer.
         */
        public MessagesItem(ItemAdapter adapter, int messageNumber, boolean grouped) {
            // 3: messages of a fare set, 1: messages of the whole list
            super(grouped ? 3 : 1, adapter, messageNumber);
        }
    }

    public class CaptionViewHolder extends ConnectionItemHolder {

        public static final int ZERO = 0;
        public TariffCaptionView caption;
        public ImageView expandIndicator;

        public CaptionViewHolder(@NonNull View itemView) {
            super(itemView);
            caption = (TariffCaptionView) itemView;
            expandIndicator = itemView.findViewById(de.talnolor.spf.R.id.image_tariffgroup_expand_indicator);
        }

        @Override
        public void bind(ConnectionItemState item) {
            if (!(item instanceof FareSetItem)) {
                return;
            }
            FareSetItem fareSet = (FareSetItem) item;
            TariffGroup tariffGroup = fareSet.data;
            caption.setCaptionText(tariffGroup.name);
            caption.setIcon(tariffGroup.icon);

            // In the simple layout the description is shown inside the caption, which matches
            // rebuildItems leaving out the RemarkItem in that mode.
            if (simpleLayout) {
                caption.setTextDescription(tariffGroup.desc);
                ViewUtils.setVisible(caption.dividerTopView, true);
                ViewUtils.setVisible(caption.dividerBottomView, true);
            }

            // Only expandable modes update the indicator and install a click handler; other modes
            // leave both untouched.
            if (expandable) {
                updateExpandIndicator(expandIndicator, item.expanded);
                caption.setOnClickListener(new ClickHandler(this, 8));
            }

            caption.setMessages(tariffGroup);
        }

        /**
         * Tolerates a null view, since the lookup in the constructor may find no indicator; an
         * expanded group shows the collapse icon with the "hide" description, a collapsed one the
         * expand icon with "show".
         */
        public final void updateExpandIndicator(@Nullable ImageView targetView, boolean expanded) {
            if (targetView == null) {
                return;
            }

            targetView.setVisibility(View.VISIBLE);
            targetView.setContentDescription(expanded ? targetView.getContext().getString(de.talnolor.spf.R.string.haf_descr_information_hide)
                    : targetView.getContext().getString(de.talnolor.spf.R.string.haf_descr_information_show));
            targetView.setImageResource(expanded ? R.drawable.haf_ic_collapse : de.talnolor.spf.R.drawable.haf_ic_expand);
        }
    }

    /**
     * Shows one tariff and routes both its tariff click and its additional-info click to the
     * adapter's listener.
     */
    public class TariffEntryViewHolder extends ConnectionItemHolder {

        public TariffEntryView entryView;

        public TariffEntryViewHolder(@NonNull View itemView) {
            super(itemView);
            entryView = (TariffEntryView) itemView;
        }

        @Override
        public void bind(ConnectionItemState item) {
            if (!(item instanceof TariffItem)) {
                return;
            }
            TariffItem entry = (TariffItem) item;
            entryView.setTariffDefinition(entry.data, true);
            entryView.setTariffClickListener(listener);
            entryView.setAdditionalInfoClickListener(listener);
        }
    }

    /**
     * Reuses the caption text id from the remark layout and restyles it on every bind with the
     * remark text appearance.
     */
    public class RemarkViewHolder extends ConnectionItemHolder {

        public TextView remarkText;

        public RemarkViewHolder(@NonNull View itemView) {
            super(itemView);
            remarkText = itemView.findViewById(de.talnolor.spf.R.id.text_tariff_caption);
        }

        @Override
        public void bind(ConnectionItemState item) {
            if (!(item instanceof RemarkItem)) {
                return;
            }
            RemarkItem remark = (RemarkItem) item;
            ViewUtils.setTextAppearance(remarkText, R.style.HaCon_Text_Tariff_Remark);
            remarkText.setText(remark.data);
        }
    }

    /**
     * Serves both list-wide (type 1) and fare-set (type 3) message blocks; the adapter built in
     * addMessages is set on each bind.
     */
    public class MessagesViewHolder extends ConnectionItemHolder {

        public CustomListView messageList;

        public MessagesViewHolder(@NonNull View itemView) {
            super(itemView);
            messageList = itemView.findViewById(de.talnolor.spf.R.id.message_list);
        }

        @Override
        public void bind(ConnectionItemState item) {
            if (!(item instanceof MessagesItem)) {
                return;
            }
            MessagesItem messagesItem = (MessagesItem) item;
            messageList.setAdapter(messagesItem.data);
            messageList.setOnItemClickListener(new JourneyMessageClickListener(context));
        }
    }

    public final TariffEntryView.OnTariffClickListener listener;
    /**
     * True only for AUTO_EXPAND_FIRST; the constructor also makes that mode expandable.
     */
    public final boolean autoExpandFirst;
    public final boolean expandable;
    public final boolean showMessages;
    public final LayoutInflater inflater;
    public final Context context;
    /**
     * Either the list's own groups, one merged group in UNGROUPED mode, or an empty list when no
     * tariff list is given.
     */
    public final List<TariffGroup> fareSets;
    public final InfoHeaderItem messageSource;
    /**
     * Type 0 node registered once in the constructor; every rebuildItems call replaces its
     * children.
     */
    public final ConnectionItemState rootItem = new ConnectionItemState(0);
    /**
     * Read only by rebuildItems when it creates the NoResultsItem.
     */
    public String errorText;
    /**
     * Set by rebuildItems: true when at least one fare set kept a tariff after filtering.
     */
    public boolean hasEntries;
    public TariffSelectionState filter;
    /**
     * Read from MainConfig once here, while onCreateViewHolder reads the layout mode again for
     * each view it creates.
     */
    public boolean simpleLayout;

    public TariffListAdapter(Context context, TariffList t, InfoHeaderItem messageSource, boolean showMessages, TariffSelectionState filter,
                             TariffEntryView.OnTariffClickListener onTariffClickListener, MainConfig.TariffListMode mode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        List<TariffGroup> groups;
        // A null list gives no groups, so rebuildItems yields only the NoResultsItem.
        if (t == null) {
            groups = new ArrayList<>();
        } else if (mode == MainConfig.TariffListMode.UNGROUPED) {
            List<TariffDefinition> definitions = new ArrayList<>();
            List<Message> messages = new ArrayList<>();
            // Concatenates the definitions and the messages of all groups, in group order, into
            // one merged group.
            for (TariffGroup tariffGroup : t.tariffGroups) {
                definitions.addAll(tariffGroup.tariffDefinitions);
                for (Message message : tariffGroup.getMessages()) {
                    messages.add(message);
                }
            }
            groups = Collections.singletonList(new TariffGroup(null, null, definitions, null, messages));
        } else {
            groups = t.tariffGroups;
        }
        fareSets = groups;
        this.messageSource = messageSource;
        this.showMessages = showMessages;
        this.filter = filter;
        this.listener = onTariffClickListener;
        autoExpandFirst = mode == MainConfig.TariffListMode.AUTO_EXPAND_FIRST;
        expandable = (mode == MainConfig.TariffListMode.EXPANDABLE || autoExpandFirst);
        simpleLayout = MainConfig.instance.getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE;
        // Registers the root before rebuildItems fills its children.
        addNode(rootItem, false);
        rebuildItems();
    }

    @Override
    public boolean areItemsTheSame(ConnectionItemState b1, ConnectionItemState b2) {
        // No-results items match only through equals; a fare-set caption matches only if its
        // expansion state is unchanged, so toggling a group counts as a different item; any other
        // pair counts as the same item.
        if (b1.type == 8) {
            return b1.equals(b2);
        }
        return !(b1 instanceof FareSetItem) || (b1.expanded == b2.expanded);
    }

    @Override
    public boolean areContentsTheSame(ConnectionItemState b1, ConnectionItemState b2) {
        // Two items match when they are the same object, or when they share a type and a matching
        // parent chain and are indexed items with equal index; header (7) and no-results (8) items
        // always match, and other items such as remarks match only by identity. Example: tariff 3
        // under fare set 1 matches only another tariff 3 under a fare set with index 1, and fare
        // sets match their parent because both use the same rootItem.
        if (b1 == b2) {
            return true;
        }
        if (b1.type != b2.type) {
            return false;
        }
        if (b1.type == 7 || b1.type == 8) {
            return true;
        }
        if (b1.parent != null && !areContentsTheSame(b1.parent, b2.parent)) {
            return false;
        }
        if (b1 instanceof IndexedItem && b2 instanceof IndexedItem) {
            return (((IndexedItem) b1).index == ((IndexedItem) b2).index);
        }
        return false;
    }

    /**
     * Adds nothing when messages are off, the source is null, or the message map entry for groupId
     * gives an empty adapter. With a header (slot 0) and a remark, a fare set reads header,
     * remark, tariffs, footer.
     */
    public final void addMessages(List<ConnectionItemState> items, InfoHeaderItem source, String groupId, int id, boolean grouped) {
        ItemAdapter messages = null;
        if (showMessages && source != null) {
            MessageMapping mapping = MessageMapping.getInstance(context);
            messages = new ViewListAdapter<>(context, mapping.messageMap.get(groupId), source);
            if (messages.getCount() <= 0) {
                messages = null;
            }
        }
        if (messages == null) {
            return;
        }
        // id 0 goes on top, everything else is appended
        items.add(id == 0 ? 0 : items.size(), new MessagesItem(messages, id, grouped));
    }

    public void rebuildItems() {
        List<ConnectionItemState> filteredTariffs = new LinkedList<>();
        // firstNonEmptyFareGroupIndex counts fare sets that produced items so far, so
        // auto-expansion applies to the first shown group even when earlier groups were filtered
        // out entirely.
        for (int fareSetNum = 0, fareSetsSize = fareSets.size(), firstNonEmptyFareGroupIndex = 0; fareSetNum < fareSetsSize; fareSetNum++) {
            TariffGroup group = fareSets.get(fareSetNum);
            List<TariffDefinition> originalTariffs = group.tariffDefinitions;
            List<ConnectionItemState> thisFareSet = new LinkedList<>();
            for (int tariffNum = 0; tariffNum < originalTariffs.size(); tariffNum++) {
                if (filter != null) {
                    // a tariff is hidden if it has values for a selected key but not the selected one
                    TariffDefinition definition = originalTariffs.get(tariffNum);
                    boolean matches = true;
                    for (Map.Entry<String, String> selection : filter.selections.entrySet()) {
                        List<String> values = definition.filterValues.get(selection.getKey());
                        // Example: with a selection of key "zone" to B, a tariff with zone values
                        // [A] is hidden, one with [A, B] stays, and one with no zone values stays.
                        if (values != null && !values.isEmpty() && !values.contains(selection.getValue())) {
                            matches = false;
                            break;
                        }
                    }
                    if (!matches) {
                        continue;
                    }
                }
                thisFareSet.add(new TariffItem(originalTariffs.get(tariffNum), tariffNum));
            }

            // Remarks and messages are added only when a tariff survived, so a fully filtered
            // group disappears with no caption or padding.
            if (!thisFareSet.isEmpty()) {
                String desc = simpleLayout ? null : group.desc;
                if (desc != null) {
                    thisFareSet.add(0, new RemarkItem(desc));
                }
                addMessages(thisFareSet, group, "TariffDetailsFareSetHeader", 0, true);
                addMessages(thisFareSet, group, "TariffDetailsFareSetFooter", 1, true);
            }

            if (!thisFareSet.isEmpty()) {
                FareSetItem fareSetItem = new FareSetItem(group, fareSetNum);
                fareSetItem.setChildren(thisFareSet);
                // Expanded when the mode is not expandable, when the group name is null or empty,
                // or for the first shown group in AUTO_EXPAND_FIRST. Example: groups A and B in
                // EXPANDABLE mode start collapsed; in AUTO_EXPAND_FIRST, A starts expanded and B
                // collapsed.
                fareSetItem.setExpanded(!expandable || TextUtils.isEmpty(group.name) || firstNonEmptyFareGroupIndex == 0 && autoExpandFirst);
                filteredTariffs.add(fareSetItem);
                filteredTariffs.add(new PaddingItem(fareSetNum));
                firstNonEmptyFareGroupIndex++;
            }
        }
        // The assignment records whether anything remained; list-wide messages go in only then,
        // giving box header first, then fare sets, box footer and tariff footer.
        if (hasEntries = !filteredTariffs.isEmpty()) {
            addMessages(filteredTariffs, messageSource, "TariffDetailsBoxHeader", 0, false);
            addMessages(filteredTariffs, messageSource, "TariffDetailsBoxFooter", 1, false);
            addMessages(filteredTariffs, messageSource, "TariffDetailsFooter", 2, false);
            // Inserted after the messages so the filter header sits above the box header.
            if (filter != null && simpleLayout) {
                filteredTariffs.add(0, new DataItemState<>(7, null));
            }
        } else {
            // An empty result holds only the no-results item, with no list-wide messages.
            filteredTariffs.add(new NoResultsItem(errorText));
        }

        rootItem.setChildren(filteredTariffs);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Without an item animator, rebuilt lists appear without change animations.
        recyclerView.setItemAnimator(null);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view types are the ones passed by the item classes above
        switch (viewType) {
            case 4:
                TariffEntryView entryView;
                // The entry view class follows the configured layout mode at the time each holder
                // is created.
                if (MainConfig.instance.getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE) {
                    entryView = new SimpleTariffEntryView(context);
                } else {
                    entryView = new TariffEntryView(context);
                }
                return new TariffEntryViewHolder(entryView);
            // Header (7) and padding (6) use the plain holder with a fixed layout.
            case 7:
                return new ConnectionItemHolder(inflater.inflate(R.layout.haf_view_tariff_list_header, parent, false));
            case 6:
                return new ConnectionItemHolder(inflater.inflate(MainConfig.instance.getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE ? R.layout.haf_view_tariff_padding_simple : R.layout.haf_view_tariff_padding, parent, false));
            case 5:
                return new RemarkViewHolder(inflater.inflate(R.layout.haf_view_tariff_remark_text_view, parent, false));
            case 2:
                return new CaptionViewHolder(new TariffCaptionView(context));
            case 3:
                return new MessagesViewHolder(inflater.inflate(MainConfig.instance.getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE ? R.layout.haf_tariff_group_messages_simple : R.layout.haf_tariff_group_messages, parent, false));
            case 1:
                return new MessagesViewHolder(inflater.inflate(R.layout.haf_tariff_messages, parent, false));
            case 8:
                return new NoResultsViewHolder(inflater.inflate(R.layout.haf_view_tariff_list_no_results, parent, false));
            // Any other view type gets an empty placeholder view.
            default:
                return new ConnectionItemHolder(new View(context));
        }
    }
}
