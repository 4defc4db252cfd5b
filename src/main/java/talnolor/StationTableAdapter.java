/*
 * Builds and orders the rows of a station board list. buildItems creates one entry row per
 * departure, measuring signet, time and countdown widths once so all rows line up, then calls
 * arrangeItems. arrangeItems strips date, header and loading rows, sorts the entries by time and
 * inserts date rows. It then puts the header first and the loading row last, and refreshes.
 * updateItems only resets the selected flag on existing entries and rearranges them, so buildItems
 * must have run first.
 */
package talnolor;

import android.content.Context;
import android.view.LayoutInflater;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Stop;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.ui.view.StopTimeView;
import de.talnolor.utils.GeneralStationTableUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StationTableAdapter extends SectionAdapter {
    public List<ListItem2> items;
    /**
     * True only when a departure list exists and its isDeparture returns true.
     */
    public final boolean showRealtime;

    public StationTableAdapter(Context context, StationTableData data, StationTableHeader header, LoadingController loadingController) {
        super(context, data, header, loadingController);
        DepartureList list = data.departureList;
        this.showRealtime = list != null && list.isDeparture();
    }

    @Override
    public List<ListItem2> buildItems(boolean selectFirstItem) {
        this.items = new ArrayList<>();
        int maxProductWidth = 0;
        // Signet widths are measured only when this config flag is on; otherwise every row gets 0.
        if (MainConfig.instance.getBoolean("STATIONTABLE_ADJUST_SIGNETS_AS_COLUMNS", false)) {
            ProductSignetView signetMeasurement = (ProductSignetView) LayoutInflater.from(this.context).inflate(de.talnolor.android.stationtable.R.layout.haf_view_stationtable_entry_signet, null, false);
            // Starts at the minimum width and grows to the widest signet, capped at the maximum.
            // With min 40, max 80 and signets of 30, 60 and 100 px, the result goes 40, 60, then
            // 80.
            maxProductWidth = (int) this.context.getResources().getDimension(de.talnolor.android.stationtable.R.dimen.haf_stationtable_min_line_width);
            int maxMaxProductWidth = (int) this.context.getResources().getDimension(de.talnolor.android.stationtable.R.dimen.haf_stationtable_max_line_width);
            for (DepartureEntry entry : ((StationTableData) this.data).entries) {
                signetMeasurement.setProduct(entry);
                // measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural width.
                signetMeasurement.measure(0, 0);
                int width = signetMeasurement.getMeasuredWidth();
                if (width > maxProductWidth) {
                    maxProductWidth = Math.min(width, maxMaxProductWidth);
                }
            }
        }
        StationTableContext c = new StationTableContext(this.context);
        int timeWidth = 0;
        int countdownWidth = 0;
        for (int i = 0; i < ((StationTableData) this.data).entries.size(); i++) {
            DepartureEntry entry = ((StationTableData) this.data).entries.get(i);
            // Time widths come from the first entry's stop only and are reused for every row, once
            // without and once with countdown mode.
            if (timeWidth == 0) {
                timeWidth = measureStopTimeWidth(entry.getStop(), false);
                countdownWidth = measureStopTimeWidth(entry.getStop(), true);
            }
            boolean differentLocation = false;
            DepartureList departureList = ((StationTableData) this.data).departureList;
            if (departureList != null) {
                // An entry is flagged as being at a different location when its stop's name
                // differs from the requested station's name.
                differentLocation = !departureList.getRequest().getStation().getName().equals(entry.getStop().getLocation().getName());
            }
            this.items.add(new StationTableUngroupedEntry(c, entry, this.showRealtime, selectFirstItem, differentLocation, maxProductWidth, timeWidth, countdownWidth));
        }
        arrangeItems(selectFirstItem);
        return this.items;
    }

    @Override
    public List<ListItem2> updateItems(boolean selectFirstItem) {
        // Every entry row gets the same selected flag.
        for (Object item : this.items) {
            if (item instanceof StationTableItem) {
                ((StationTableItem) item).setSelected(selectFirstItem);
            }
        }
        arrangeItems(selectFirstItem);
        return this.items;
    }

    /**
     * Inflates a throwaway entry layout only to size its stop time view at the widest real-time
     * form for this stop.
     */
    public final int measureStopTimeWidth(Stop stop, boolean useVirtualTime) {
        StopTimeView stopTimeView = (StopTimeView) LayoutInflater.from(this.context).inflate(de.talnolor.android.stationtable.R.layout.haf_view_stationtable_entry_content, null, false).findViewById(de.talnolor.android.stationtable.R.id.text_stop_time);
        stopTimeView.setWrapContentWidth(StopTimeView.WidthMode.MAX_REAL_TIME);
        stopTimeView.setCountdownMode(useVirtualTime, 0);
        stopTimeView.setStop(stop);
        stopTimeView.measure(0, 0);
        return stopTimeView.getMeasuredWidth();
    }

    public final void arrangeItems(boolean selectFirstItem) {
        if (!this.items.isEmpty()) {
            TalnolorDateTime lastDate = null;
            List<ListItem2> items = this.items;
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                // Rows from an earlier arrange are removed first, so repeated calls do not
                // duplicate them. The i-- keeps the index on the element that shifted into the
                // freed slot.
                if ((item instanceof StationTableDate) || (item instanceof StationTableHeader) || (item instanceof LoadingController)) {
                    items.remove(i);
                    i--;
                }
            }
            Collections.sort(this.items, new TimeSortComparator(this.showRealtime, selectFirstItem));
            items = this.items;
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof StationTableItem) {
                    StationTableItem stationItem = (StationTableItem) item;
                    // The row's date is built from its countdown reference days and its time.
                    TalnolorDateTime itemDate = new TalnolorDateTime(stationItem.countdownReferenceDays, stationItem.time);
                    // insert a date row before the first entry of each new day
                    if (lastDate == null || lastDate.getUtcOffset() < itemDate.getUtcOffset()) {
                        lastDate = itemDate;
                        items.add(i, new StationTableDate(new StationTableDateContext(this.context), itemDate));
                        i++;
                    }
                }
            }
            // The header goes first only while it is visible; a hidden header stays out of the
            // list.
            if (((StationTableHeader) this.header != null) && ((StationTableHeader) this.header).isVisible()) {
                this.items.add(0, (StationTableHeader) this.header);
            }
            LoadingController loadingController = (LoadingController) this.loadingController;
            if (loadingController != null) {
                // The loading row is added after sorting and date insertion, so it always ends up
                // last.
                items.add(loadingController);
            }
            refresh(this.items);
        }
    }

    public static class TimeSortComparator implements Comparator<Object> {
        public final GeneralStationTableUtils.TimeComparator timeComparator;

        /**
         * The first flag goes to setDeparture and the second to setUseRealtime. arrangeItems
         * passes showRealtime and selectFirstItem.
         */
        public TimeSortComparator(boolean showRealtime, boolean useVirtualTime) {
            this.timeComparator = new GeneralStationTableUtils.TimeComparator();
            this.timeComparator.setDeparture(showRealtime);
            this.timeComparator.setUseRealtime(useVirtualTime);
        }

        @Override
        public int compare(Object o1, Object o2) {
            if ((o1 instanceof StationTableItem) && (o2 instanceof StationTableItem)) {
                return this.timeComparator.compare(((StationTableItem) o1).entry, ((StationTableItem) o2).entry);
            }
            // Collections.sort is stable, so returning 0 for any pair that is not two entries
            // keeps such rows in their existing order.
            return 0;
        }
    }
}
