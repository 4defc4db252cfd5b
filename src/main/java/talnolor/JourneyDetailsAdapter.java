/*
 * Shows a journey's stops in a RecyclerView as blocks: one header row, a first-stop row, a row for
 * each intermediate stop, a last-stop row and one footer row. updateStops turns a stop sequence
 * into StopLineItems and leaves out stops without times when the config asks for it. It also hands
 * the same sequence to the attribute adapter and the perl updater. Row positions are not stored:
 * countForViewType and offsetForViewType derive each block's size and start from the stops list,
 * in VIEW_TYPES order. getItemViewType and onBindViewHolder map positions back through them.
 * Header and footer holders read the adapter's public fields only when bound, so changes to those
 * fields show only once those rows are bound again.
 */
package talnolor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Stop;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.QuickactionView;
import de.talnolor.ui.view.StopLineView;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.PerlUpdater;
import de.talnolor.utils.StyledLineResourceProvider;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to handle stop related information listItems
 */
public class JourneyDetailsAdapter extends RecyclerView.Adapter {

    /**
     * The type ids only need to be distinct. The order of the blocks comes from VIEW_TYPES, not
     * from these values.
     */
    private static final int ITEM_TYPE_HEADER = 1;
    private static final int ITEM_TYPE_FIRST_STOP = 6;
    private static final int ITEM_TYPE_STOPOVER = 7;
    private static final int ITEM_TYPE_LAST_STOP = 8;
    private static final int ITEM_TYPE_FOOTER = 11;

    /**
     * Block order of the list; the count, offset and position lookups all walk this array, so
     * reordering it moves the blocks. With 5 shown stops: header at 0, first stop at 1, stopovers
     * at 2 to 4, last stop at 5, footer at 6.
     */
    public static final int[] VIEW_TYPES = new int[]{
            ITEM_TYPE_HEADER,
            ITEM_TYPE_FIRST_STOP,
            ITEM_TYPE_STOPOVER,
            ITEM_TYPE_LAST_STOP,
            ITEM_TYPE_FOOTER
    };

    /**
     * Gets the full stop sequence in updateStops and has each bound stop row's perl view
     * registered with it.
     */
    public final PerlUpdater perlUpdater = new PerlUpdater();
    /**
     * Holds only the stops that are shown, in journey order. Index 0 feeds the first-stop row, the
     * last index feeds the last-stop row, and the indices in between feed the stopovers.
     */
    public final List<StopLineItem> stops = new ArrayList<>();
    /**
     * Gets the unfiltered stop sequence in updateStops and backs the attributes list in the
     * header.
     */
    public final JourneyAttributesAdapter stopAdapter;
    public final boolean perlEnabled;
    public final Context context;

    public LayoutInflater inflater;
    public ItemAdapter upperAdapter, lowerAdapter;
    /**
     * Visibility flags read by the header and footer holders on each bind.
     */
    public boolean showUpperList, showLowerList, showProgress, showError;
    public CharSequence errorText, noteText;
    public QuickactionView.ActionVisibility quickActionListener;
    public boolean mapButtonEnabled;
    /** Whether the last load of the journey failed; the fragment copies its own flag here. */
    public boolean loadFailed;
    public View.OnClickListener pushListener, mapListener;
    public StyledLineResourceProvider lineResourceProvider;
    public StopClickListener clickListener;
    public ActionListener actionListener;

    public JourneyDetailsAdapter(Context context, ItemAdapter upperAdapter, ItemAdapter lowerAdapter) {
        super();
        // Perl views are shown only when both config checks pass. The result is fixed for the life
        // of this adapter and passed to every stop row it creates.
        this.perlEnabled = TalnolorAppConfig.instance.hasPushFlag(4) && TalnolorAppConfig.instance.isJourneyPushEnabled(2);
        stopAdapter = new JourneyAttributesAdapter(context, null);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.upperAdapter = upperAdapter;
        this.lowerAdapter = lowerAdapter;
        // A new PerlView that belongs to no row is handed to the updater as its dummy perl.
        perlUpdater.setDummyPerl(new PerlView(context, null, 0));
    }

    /**
     * Rows per block. There is always one header and one footer. First and last stop each take one
     * row only with at least two shown stops, and stopovers take the rest. With a single shown
     * stop: first 0, stopovers max(0, -1) = 0, last 0, so only header and footer appear.
     */
    public int countForViewType(int viewType) {
        switch (viewType) {
            case ITEM_TYPE_FIRST_STOP:
                return stops.size() < 2 ? 0 : 1;
            case ITEM_TYPE_HEADER:
                return 1;
            case ITEM_TYPE_FOOTER:
                return 1;
            case ITEM_TYPE_STOPOVER:
                return Math.max(0, stops.size() - 2);
            case ITEM_TYPE_LAST_STOP:
                return stops.size() < 2 ? 0 : 1;
            default:
                return 0;
        }
    }

    /**
     * A block's start position is the sum of the counts of all blocks before it in VIEW_TYPES.
     * With 5 stops, stopovers start at 1 + 1 = 2 and the footer at 1 + 1 + 3 + 1 = 6. A type not
     * in the array gets the total item count.
     */
    public int offsetForViewType(int viewType) {
        int offset = 0;
        for (int type : VIEW_TYPES) {
            if (type == viewType) {
                break;
            }
            offset += countForViewType(type);
        }
        return offset;
    }


    /**
     * Rebuilds the shown stops from the sequence. A stop is dropped when it is null, or when
     * hiding is enabled and both its departure and arrival times are negative.
     */
    public void updateStops(AllStops allStops) {
        stopAdapter.setStopSequence(allStops);

        stops.clear();

        int len = allStops.getStopCount();
        for (int i = 0; i < len; i++) {
            // First means nothing has been kept yet, so a hidden leading stop makes the next kept
            // one first. For stops A (no times, hidden), B and C, B is first.
            boolean isFirst = stops.isEmpty();
            // Last is decided by looking ahead for another stop that would be shown, not by the
            // index, so hidden trailing stops still let the final shown stop be last.
            boolean isLast = !hasShownStopAfter(allStops, i);
            Stop stop = allStops.getStop(i);
            if (stop != null) {
                boolean skip = MainConfig.instance.isHideStopsWithNoTimes()
                        && stop.getDepartureTime() < 0 && stop.getArrivalTime() < 0;
                if (!skip) {
                    // Each kept stop gets its own location and location-info adapters, built from
                    // the message mappings for those two keys.
                    MessageMapping messageMapping = MessageMapping.getInstance(context);
                    ViewListAdapter locationAdapter = new ViewListAdapter<>(context, messageMapping.messageMap.get("JourneyDetailsLocation"), stop, false);
                    IconResIdsAdapter locationInfoAdapter = new IconResIdsAdapter<>(context, messageMapping.messageMap.get("JourneyDetailsLocationInfo"), stop);
                    // The three flags come from position: not first, not last, and both together
                    // for intermediate stops. The remaining arguments are fixed.
                    StopLineItem stopItem = new StopLineItem(context, stop,
                            lineResourceProvider,
                            !isFirst,
                            !isLast,
                            (!isFirst) && (!isLast),
                            false, false, locationAdapter, null, locationInfoAdapter, null);
                    stops.add(stopItem);
                }
            }
        }
        // The perl updater gets the whole sequence, including stops hidden from the list.
        perlUpdater.setStopSequence(allStops);
    }

    /**
     * Applies the same hide rule as updateStops. If the two rules differ, the last-stop flag lands
     * on the wrong item.
     */
    private boolean hasShownStopAfter(AllStops allStops, int index) {
        for (int j = index + 1; j < allStops.getStopCount(); j++) {
            Stop next = allStops.getStop(j);
            if (next != null && !(MainConfig.instance.isHideStopsWithNoTimes()
                    && next.getDepartureTime() < 0 && next.getArrivalTime() < 0)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // The total is the sum of all block counts. With 5 stops: 1 + 1 + 3 + 1 + 1 = 7.
        for (int viewType : VIEW_TYPES) {
            count += countForViewType(viewType);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewTypes = 0;
        // Checks only the first four blocks. A position matching none of them falls through to the
        // final entry, the footer. With 5 stops, position 3 is past the header (0) and the first
        // stop (1) and lies in the stopovers (2 to 4), so the loop stops at STOPOVER.
        for (; itemViewTypes < VIEW_TYPES.length - 1; itemViewTypes++) {
            int localCount = countForViewType(VIEW_TYPES[itemViewTypes]);
            int offset = offsetForViewType(VIEW_TYPES[itemViewTypes]);
            if (position >= offset && position < offset + localCount) {
                break;
            }
        }

        return VIEW_TYPES[itemViewTypes];
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder made by onCreateViewHolder extends BaseViewHolder, so this cast holds for
        // rows of this adapter.
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ITEM_TYPE_FOOTER:
            case ITEM_TYPE_HEADER:
                baseViewHolder.bind(null);
                break;
            case ITEM_TYPE_FIRST_STOP:
                baseViewHolder.bind(stops.get(0));
                break;
            case ITEM_TYPE_STOPOVER:
                // stopovers start behind the first stop in the stop list
                int start = offsetForViewType(viewType);
                // Turns the list position into a stops index. Stopovers start at list position 2
                // and at stops index 1, so subtracting start - 1 = 1 maps position 2 to index 1
                // and position 4 to index 3.
                position -= (start - 1);
                baseViewHolder.bind(stops.get(position));
                break;
            case ITEM_TYPE_LAST_STOP:
                baseViewHolder.bind(stops.get(stops.size() - 1));
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case ITEM_TYPE_FIRST_STOP:
            case ITEM_TYPE_STOPOVER:
            case ITEM_TYPE_LAST_STOP:
                // Stopovers use their own layout, while first and last stops share one. Stop rows
                // return here directly instead of going through the holder variable.
                StopLineView stopLineView = (StopLineView) inflater.inflate(viewType == ITEM_TYPE_STOPOVER ? R.layout.haf_view_journey_stopover : R.layout.haf_view_journey_stop, parent, false);
                stopLineView.setShowPerl(perlEnabled);
                return new StopViewHolder(stopLineView);
            case ITEM_TYPE_HEADER:
                holder = new HeaderViewHolder(inflater.inflate(R.layout.haf_view_journey_details_header, parent, false));
                break;
            case ITEM_TYPE_FOOTER:
            // Any unknown view type also gets a footer.
            default:
                holder = new FooterViewHolder(inflater.inflate(R.layout.haf_view_journey_details_footer, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Has no methods. The stop holder casts the object set in clickListener to
     * JourneyDetailsFragment when a stop is clicked.
     */
    public interface StopClickListener {

    }

    public interface ActionListener {

    }

    /**
     * Common base, so onBindViewHolder can bind every row kind through one bind call.
     */
    public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(T item);
    }

    public class HeaderViewHolder extends BaseViewHolder {

        /**
         * Views are looked up once per holder. The upper list keeps its click listener across
         * binds.
         */
        public final CustomListView upperList, attributesList;
        public final QuickactionView quickActions;
        public final TextView errorTextView;
        public final View progressView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            upperList = itemView.findViewById(R.id.rt_upper_lv);
            attributesList = itemView.findViewById(R.id.attributes_lv);
            quickActions = itemView.findViewById(de.talnolor.spf.R.id.journey_detail_navigation_quickactions);
            errorTextView = itemView.findViewById(de.talnolor.spf.R.id.text_error_message);
            progressView = itemView.findViewById(de.talnolor.spf.R.id.progress_load);
            upperList.setOnItemClickListener(new JourneyMessageClickListener(itemView.getContext()));
        }

        @Override
        public void bind(Object item) {
            // The upper list's adapter is removed while the list is hidden and set again when
            // showUpperList is true on a later bind.
            upperList.setAdapter(showUpperList ? upperAdapter : null);
            attributesList.setAdapter(stopAdapter);
            quickActions.setConfig(quickActionListener);
            quickActions.setMapButtonEnabled(mapButtonEnabled);
            errorTextView.setText(errorText);
            ViewUtils.setVisible(upperList, showUpperList);
            ViewUtils.setVisible(errorTextView, showError);
            // The attributes list shows only when the attribute adapter has entries from the last
            // updateStops.
            ViewUtils.setVisible(attributesList, stopAdapter.getCount() > 0);
            ViewUtils.setVisible(progressView, showProgress);
            quickActions.setPushListener(pushListener);
            quickActions.setMapListener(mapListener);
        }
    }

    public class FooterViewHolder extends BaseViewHolder {

        public final CustomListView lowerList;
        public final TextView noteView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            lowerList = itemView.findViewById(R.id.rt_lower_lv);
            noteView = itemView.findViewById(de.talnolor.spf.R.id.text_note);

            lowerList.setOnItemClickListener(new JourneyMessageClickListener(itemView.getContext()));
        }

        @Override
        public void bind(Object item) {
            // The lower list's adapter follows showLowerList in the same way as the upper list in
            // the header.
            lowerList.setAdapter(showLowerList ? lowerAdapter : null);
            noteView.setText(noteText);
            ViewUtils.setVisible(lowerList, showLowerList);
        }
    }

    public class StopViewHolder extends BaseViewHolder implements View.OnClickListener {

        public StopLineView stopLineView;
        public StopLineItem stop;

        public StopViewHolder(View itemView) {
            super(itemView);
            // The whole row is clickable; the holder itself handles the click.
            itemView.setOnClickListener(this);
            stopLineView = (StopLineView) itemView;

        }

        @Override
        public void bind(Object item) {
            // Keeps the item so a later click can reach its stop.
            stop = (StopLineItem) item;
            // indexOf finds the item among the shown stops. Only the final one loses its bottom
            // divider, and dividers appear at all only when the resource flag enables them.
            boolean isLast = stops.indexOf(stop) == stops.size() - 1;
            stopLineView.setShowBottomDivider(!isLast && context.getResources().getBoolean(de.talnolor.spf.R.bool.haf_dividers_enabled));

            stopLineView.setStop(stop);
            int i = stops.indexOf(stop);
            // Registers this row's perl view under the stop index, then has the updater refresh
            // its perls.
            perlUpdater.addOrUpdatePerl(stopLineView.getPerlView(), i);
            perlUpdater.update();

            if (stopLineView.getActionView() != null) {
                // A new listener is made on every bind, carrying this holder and the current
                // index, so a recycled row acts for the stop it now shows.
                StopActionClickListener listener = new StopActionClickListener(this, i, 1);

                stopLineView.getActionView().setOnClickListener(listener);
            }
        }

        /**
         * Requires clickListener to be a JourneyDetailsFragment, or the cast throws. The bound
         * stop and the clicked view go to that fragment's stop selection listener.
         */
        @Override
        public void onClick(View v) {
            ((JourneyDetailsFragment) clickListener).getStopSelectionListener().onStopSelected(stop.stop, v);
        }
    }
}
