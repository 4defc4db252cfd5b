package talnolor;

import androidx.lifecycle.LiveData;

import de.talnolor.positioning.GeoPositioning;

/**
 * A source of location suggestions for the text typed into a location input: takes the query and
 * the current position, and reports a status text (such as "no match") and whether it is loading.
 * Its results are read from the implementation.
 */
public interface LocationSearchInput {

    void setQuery(String query);

    LiveData<CharSequence> getStatusText();

    LiveData<Boolean> getLoading();

    void setPositioning(GeoPositioning positioning);

    /**
     * Searches the current query again, even if it has not changed.
     */
    void refresh();

    void cancelSearch();
}
