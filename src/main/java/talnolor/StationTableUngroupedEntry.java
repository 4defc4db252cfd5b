/*
 * Station table row for a single departure that remembers its station index and two layout
 * resources, switching the active one when selection changes.
 */
package talnolor;

public class StationTableUngroupedEntry extends StationTableItem {

    public int activeLayoutRes;
    public final int stationIndex;
    public final int collapsedLayoutRes;
    public final int expandedLayoutRes;

    public StationTableUngroupedEntry(StationTableContext formatter, DepartureEntry departureData, boolean showTrack, boolean showTrainAccess, boolean showOverview, int stIndex, int collapsedLayoutRes, int expandedLayoutRes) {
        super(formatter, departureData, showTrack, showTrainAccess, showOverview);
        this.stationIndex = stIndex;
        this.collapsedLayoutRes = collapsedLayoutRes;
        this.expandedLayoutRes = expandedLayoutRes;
    }

    @Override
    public int getLayoutResource() {
        // Always the same outer layout regardless of selection; selection changes only
        // activeLayoutRes.
        return de.talnolor.android.stationtable.R.layout.haf_view_stationtable_entry_ungrouped;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        // activeLayoutRes stays 0 until setSelected is first called.
        this.activeLayoutRes = selected ? expandedLayoutRes : collapsedLayoutRes;
    }

    // Ungrouped entries need no extra rendering
    @Override
    public void render() { }

}
