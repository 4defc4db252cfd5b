/*
 * Builds location suggestions from the location history: createSearchTask hands out a
 * HistorySearchTask, whose search walks the history entries last published, keeps those whose name
 * matches the query and hands them as one list to results. The favourite mark is copied from each
 * entry.
 */
package talnolor;

import android.content.Context;

import de.talnolor.data.Location;
import de.talnolor.positioning.GeoPositioning;

import java.util.List;

/**
 * Suggests the locations of the search history whose name matches the typed words; favorites are
 * marked. With an empty query all of them are suggested.
 */
public class HistorySuggestionProvider extends AbstractLocationSearch {

    public final boolean isInQuery;

    public HistorySuggestionProvider(Context context, boolean isInQuery) {
        super(context, 0, 0, false, true);
        this.isInQuery = isInQuery;
    }

    @Override
    public SearchTask createSearchTask() {
        return new HistorySearchTask();
    }

    public class HistorySearchTask extends SearchTask {

        @Override
        public void search(String query, GeoPositioning position) {
            LocationList list = new LocationList(context);
            // Reads the list liveItems last published, not the storage, so the suggestions keep
            // the repository's order, newest first.
            List<? extends HistoryEntry<Location>> items = LocationRegistry.getLocationHistory().getLiveItems().getValue();
            if (items != null) {
                for (HistoryEntry<Location> item : items) {
                    Location location = item.getData();
                    if (location != null && matchesWords(query, location.getName())) {
                        // list.size() is the suggestion's position among the matches kept so far,
                        // so the third match gets 2.
                        Suggestion suggestion = new Suggestion(context, location, Suggestion.SuggestionKind.HISTORY, list.size());
                        suggestion.isFavorite = item.isFavorite();
                        list.add(suggestion);
                    }
                }
            }
            // A task cancelled while it ran posts nothing, and results keeps its earlier list.
            if (!cancelled) {
                results.postValue(list);
            }
        }
    }
}
