/*
 * Handles deep-link URIs whose host names the target. It parses the query string into a map and
 * dispatches by host to map, connection search, reconstruction, station board, train search,
 * ticket and menu handling. Any exception during dispatch is logged and the link is reported as
 * not handled. The train search branch builds a request from the query, serializes it into
 * fragment arguments and replaces the current view.
 */
package talnolor;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.ComponentActivity;

import de.talnolor.android.DeepLinkHandler;
import de.talnolor.app.menu.NavigationAction;
import de.talnolor.app.menu.NavigationActionProvider;
import de.talnolor.app.menu.navigationactions.TrainSearch;
import de.talnolor.data.Location;

import java.util.HashMap;

public class InterAppParser extends DeepLinkHandler {
    public InterAppParser(ComponentActivity activity, TalnolorViewHost navigationStack, ModuleDataSource dataSource, Uri uri) {
        super(activity, navigationStack, dataSource, uri);
    }

    @Override
    public boolean handleLink() {
        // The host serves as the command name; a URI without a host gives null, the switch on null
        // throws, and the catch turns that into false.
        String application = getUri().getHost();

        HashMap<String, String> queryMap = DeepLinkHandler.Companion.parseQueryParameters(getUri());
        try {
            switch (application) {
                case "map":
                    return handleLocationId(queryMap);
                case "query":
                    String method = queryMap.get("method");
                    // A missing method counts as a plain request, e.g. host query with
                    // method=request or with no method starts a connection search and reports
                    // true.
                    if (method == null || "request".equals(method)) {
                        startConnectionSearch(queryMap, null, null, null);
                        return true;
                    } else if ("recon".equals(method) || "storageRecon".equals(method)) {
                        // Both reconstruction methods return whatever the recon handler reports.
                        return handleReconRequest(method, queryMap);
                    }
                    // other methods fall through to the station board handling
                case "stboard":
                    openConnectionSearch(queryMap);
                    return true;
                case "trainsearch":
                    return handleTrainSearch(queryMap);
                case "eos":
                    return handleTicketLink(queryMap.get("screen"));
                case "menu":
                    String navtarget = queryMap.get("site");
                    NavigationAction action = NavigationActionProvider.getAction(navtarget);
                    // The action runs only when it exists and is not the current view, so a link
                    // to the screen already shown returns false.
                    if (action != null && action != getNavigationStack().getCurrentView()) {
                        action.execute(getActivity(), getNavigationStack());
                        return true;
                    }
                    return false;
            }
        } catch (Exception e) {
            // Logged rather than rethrown, so a malformed link never escapes this method.
            Log.e("InterAppParser", "Error while parsing Uri", e);
        }
        return false;
    }

    @Override
    public String getProductsKey() {
        return "journeyProducts";
    }

    public final boolean handleTrainSearch(HashMap<String, String> queryMap) {
        // Without an input parameter the train name is the empty string, not null.
        String trainNumber = "";
        if (queryMap.containsKey("input")) {
            trainNumber = queryMap.get("input");
        }
        Location locationId = null;
        String stop = queryMap.get("station");
        // A station parameter becomes a station-type location flagged for refinement; without one
        // the stop location stays null.
        if (stop != null) {
            locationId = new Location(stop);
            locationId.setType(Location.TYP_STATION);
            locationId.setRefine(true);
        }

        TrainPositionRequest trainRequest = new TrainPositionRequest();
        trainRequest.trainName = trainNumber;
        trainRequest.setStopLocation(locationId);
        TalnolorDateTime time = parseDateTime(queryMap);
        // When the query yields no date-time, a newly created TalnolorDateTime is used instead.
        if (time == null) {
            time = new TalnolorDateTime();
        }
        trainRequest.setDateTime(time, false);

        // Each flag marks a part the link left out, e.g. a link with time=10:00 and no date sets
        // ignoreDate true and ignoreTime false.
        trainRequest.ignoreDate = !queryMap.containsKey("date");
        trainRequest.ignoreTime = !queryMap.containsKey("time");

        String countryFilter = queryMap.get("countryFilter");
        // Only the exact value "1" applies the configured UIC filter; if that property is absent,
        // the filter is set to null.
        if ("1".equals(countryFilter)) {
            String uicString = AppConfig.instance.properties.getString("TRAINSEARCH_UIC_FILTER", null);
            trainRequest.uicFilter = uicString;
        }
        TrainSearchRequestFragment searchRequestFragment = new TrainSearchRequestFragment();
        Bundle bundle = new Bundle();
        // The request reaches the fragment only as serialized text under ARG_REQUEST_PARAMS.
        bundle.putString("ARG_REQUEST_PARAMS", trainRequest.serialize());
        searchRequestFragment.setArguments(bundle);

        getNavigationStack().setState(TrainSearch.INSTANCE);
        getNavigationStack().replaceView(searchRequestFragment, TrainSearch.INSTANCE, 12);
        return true;
    }

}
