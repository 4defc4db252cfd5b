/*
 * Carries a position listener, a location and a request id into a location lookup. When a result
 * location arrives, it copies the stored location's name onto the result and hands the result to
 * the listener on the UI thread through a ClickAreaRunnable built with the request id and 0.
 */
package talnolor;

import de.talnolor.data.Location;
import de.talnolor.utils.AppUtils;

import java.util.Objects;

public final class LocationNameCallback implements LocationResultCallback {
    public final LocationSearchFragment.PositionSelectionListener callback;
    public final Location location;
    public final int requestId;

    public LocationNameCallback(LocationSearchFragment.PositionSelectionListener positionSelectionListener, Location location, int requestId) {
        this.callback = positionSelectionListener;
        this.location = location;
        this.requestId = requestId;
    }

    @Override
    public final void onLocationResult(Location location, int resultCode) {
        LocationSearchFragment.PositionSelectionListener positionSelectionListener = this.callback;
        Location originalLocation = this.location;
        int requestId = this.requestId;
        Objects.requireNonNull(positionSelectionListener);
        if (location != null) {
            location.setName(originalLocation.getName());
            AppUtils.runOnUiThread(new ClickAreaRunnable(positionSelectionListener, location, requestId, 0));
        }
    }
}
