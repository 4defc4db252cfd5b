package talnolor;

import de.talnolor.data.Location;

import java.io.Serializable;

/**
 * What a location search screen offers: its hint and first input, which fixed entries (current
 * position, nearby locations, current trip, selection on the map, history) head the suggestion
 * list, and how a selection is taken.
 */
public class LocationSearchConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    public CharSequence hint;
    /**
     * Text the input starts with.
     */
    public String initialName;
    public String initialInput;
    public Location initialLocation;
    /**
     * True when the start of a connection is searched, false for its destination.
     */
    public boolean isStart;
    public boolean cancelable;
    /**
     * Typed text may be taken as a location without choosing a suggestion.
     */
    public boolean allowUnresolvedInput;
    public boolean currentPositionAllowed;
    public boolean mapSelectionAllowed;
    public boolean currentTripAllowed;
    public boolean showNearbyLocation;
    public boolean showHistory;
    public boolean journeyPresent;
    public boolean autoFocus;
    public boolean closeOnSelect;
    public boolean isSuggestLast;
    public boolean singleSelection;
    /** Only stations are offered (e.g. for vias). */
    public boolean stationsOnly;

    public void setStationsOnly(boolean stationsOnly) {
        this.stationsOnly = stationsOnly;
    }

    public void setSingleSelection(boolean singleSelection) {
        this.singleSelection = singleSelection;
    }
}
