package talnolor;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.Result;

import java.util.List;

/**
 * Suggests the locations (stops, addresses, points of interest) that the timetable server finds
 * for the typed text. The text is sent 300 ms after the last change; results near the current
 * position come first when the server knows it.
 */
public class OnlineSuggestionProvider extends AbstractLocationSearch {

    public final boolean isInQuery;
    /**
     * Location type to search for (filter type of the request), null for all types.
     */
    public final String type;
    /**
     * Attribute the locations must have, null for none.
     */
    public final String restrictions;

    public OnlineSuggestionProvider(Context context, boolean isInQuery, String type, String restrictions) {
        super(context, 300, 1, true, false);
        this.isInQuery = isInQuery;
        this.type = type;
        this.restrictions = restrictions;
    }

    @Override
    public SearchTask createSearchTask() {
        return new OnlineSearchTask();
    }

    public class OnlineSearchTask extends SearchTask {

        @Override
        public void search(String query, GeoPositioning position) {
            publishLoading(true);

            Location input = new Location(query);
            input.setFilterType(type);
            input.setFilterAttribute(restrictions);
            SearchRequestOptions options = new SearchRequestOptions();
            options.location = input;
            if (position != null) {
                options.viaPoint = new GeoPoint(position.getLatitude(), position.getLongitude());
                options.accuracy = LocationUtils.getAccuracyInMeters(position);
            }

            Result<List<Location>> result = LocationRepositoryFactory.createRenderer(context).searchLocations(options);
            if (cancelled) {
                return;
            }
            LocationList list = new LocationList(context);
            if (result instanceof Result.Success) {
                List<Location> locations = ((Result.Success<List<Location>>) result).getData();
                for (int i = 0; i < locations.size(); i++) {
                    list.add(new Suggestion(context, locations.get(i), Suggestion.SuggestionKind.ONLINE, i));
                }
                results.postValue(list);
                publishSuggestions(list.isEmpty() ? context.getString(R.string.haf_no_result) : null);
            } else {
                results.postValue(list);
                publishSuggestions(context.getString(R.string.haf_network_server_error_message));
            }
            publishLoading(false);
        }
    }
}
