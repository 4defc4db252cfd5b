/*
 * Listener that asks its LocationView to update its position on every change, ignoring the new
 * value.
 */
package talnolor;

import de.talnolor.ui.view.LocationView;

public final class LocationPointObserver implements ValueChangedListener {
    public final LocationView view;

    @Override
    public final void onChanged(Object o) {
        view.updatePosition();
    }

    public LocationPointObserver(LocationView view) {
        this.view = view;
    }
}
