/*
 * When run, sets the adapter's origin to the given point and then calls notifyDataSetChanged, so
 * the rows are bound again with the new origin.
 */
package talnolor;

import de.talnolor.data.GeoPoint;

public class SetLocationRunnable implements Runnable {
    public final LocationSuggestionAdapter adapter;
    public final GeoPoint point;

    public SetLocationRunnable(LocationSuggestionAdapter locationSuggestionAdapter, GeoPoint geoPoint) {
        this.adapter = locationSuggestionAdapter;
        this.point = geoPoint;
    }

    @Override
    public void run() {
        LocationSuggestionAdapter locationSuggestionAdapter = this.adapter;
        locationSuggestionAdapter.origin = this.point;
        locationSuggestionAdapter.notifyDataSetChanged();
    }
}
