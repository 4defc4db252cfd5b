/*
 * Handles the result of a location search started from the home screen's simple search. Unless the
 * search was canceled, the chosen location is written into the shared request params as start or
 * target, and a screen is then built from those params and shown through the search view's
 * handler.
 */
package talnolor;

import android.os.Bundle;

import de.talnolor.data.Location;
import de.talnolor.home.view.HomeModuleSimpleSearchView;

public final class SimpleSearchLocationResultListener implements BundleResultListener {
    public final HomeModuleSimpleSearchView searchView;
    public final RequestParams session;

    public SimpleSearchLocationResultListener(HomeModuleSimpleSearchView searchView, RequestParams session) {
        this.searchView = searchView;
        this.session = session;
    }

    @Override
    public final void onResult(String requestKey, Bundle result) {
        if (!result.getBoolean("LocationSearch.Canceled")) {
            Location location = Location.createLocation(result.getString("LocationSearch.ResultLocation"));
            // A result without an id falls back to 100, so it is treated as a new start.
            int resultId = result.getInt("LocationSearch.ResultId", 100);
            boolean targetChanged = false;
            // Ids other than 100 and 200 change neither start nor target, but the screen is still
            // shown.
            if (resultId == 100) {
                session.start = location;
            } else if (resultId == 200) {
                session.target = location;
                targetChanged = true;
            }
            ScreenFactory.Builder builder = new ScreenFactory.Builder();
            builder.setRequestParams(session);
            // The flag is 100 only when the target was set; a start or an unknown id gives 200.
            builder.setFlags(targetChanged ? 100 : 200);
            builder.show(searchView.searchHandler);
        }
    }
}
