/*
 * Runs each location search synchronously against KernelLocationRepository and turns every found
 * location into a kernel suggestion that records its rank. It posts the list to the task's
 * results, raising the loading flag first and lowering it after posting.
 */
package talnolor;

import android.content.Context;

import de.talnolor.data.Location;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.Result;

import java.util.List;

/**
 * Suggests the locations that the app's offline timetable (kernel) finds for the typed text.
 */
public class KernelSuggestionProvider extends AbstractLocationSearch {

    public KernelSuggestionProvider(Context context) {
        super(context, 0, 1, false, true);
    }

    @Override
    public SearchTask createSearchTask() {
        return new KernelSearchTask();
    }

    public class KernelSearchTask extends SearchTask {

        @Override
        public void search(String query, GeoPositioning position) {
            publishLoading(true);
            SearchRequestOptions options = new SearchRequestOptions();
            options.location = new Location(query);
            Result<List<Location>> result = new KernelLocationRepository(context).searchLocations(options);
            // A task cancelled during the lookup returns without posting results and without
            // clearing the loading flag.
            if (cancelled) {
                return;
            }
            LocationList list = new LocationList(context);
            // Any result other than success posts an empty list, so a failed lookup looks the same
            // as a search with no matches.
            if (result instanceof Result.Success) {
                List<Location> locations = ((Result.Success<List<Location>>) result).getData();
                // The index i is passed as each suggestion's rank; for example, the third location
                // found gets rank 2.
                for (int i = 0; i < locations.size(); i++) {
                    list.add(new Suggestion(context, locations.get(i), Suggestion.SuggestionKind.KERNEL, i));
                }
            }
            results.postValue(list);
            publishLoading(false);
        }
    }
}
