/*
 * Receives a location search result bundle. Unless the search was cancelled, it parses the
 * returned location string and sets it as the stop location on the fragment's request parameters.
 */
package talnolor;

import android.os.Bundle;

import de.talnolor.data.Location;

import java.util.Objects;

public final class LocationResultListener implements BundleResultListener {

    public LocationResultListener(TrainSearchRequestFragment fragment) {
        this.fragment = fragment;
    }

    public final TrainSearchRequestFragment fragment;

    @Override
    public final void onResult(String key, Bundle result) {
        TrainSearchRequestFragment thiz = fragment;
        int DEFAULT_FLAG = TrainSearchRequestFragment.DEFAULT_FLAG;
        Objects.requireNonNull(thiz);
        // An absent Canceled key reads as false, so the result is still applied.
        if (!result.getBoolean("LocationSearch.Canceled")) {
            thiz.getRequestParams().setStopLocation(Location.createLocation(
                    result.getString("LocationSearch.ResultLocation")
            ));
        }
    }
}
