/*
 * Handles selection of a location list entry. It logs a tracking event that depends on whether the
 * entry is a favorite or comes from history, then passes the view and the entry's Location to
 * onLocationSelected, which subclasses implement.
 */
package talnolor;

import android.view.View;

import de.talnolor.data.Location;
import de.talnolor.tracking.Webbug;

public abstract class LocationSelectionListener2 implements ListSelection.Listener<Location> {

    @Override
    public void onItemSelected(View view, HistoryEntry<Location> listItem) {
        String event = listItem.isFavorite()
                ? "favorite-location-selected"
                : "history-location-selected";
        Webbug.trackEvent( event );

        onLocationSelected( view, listItem.getData() );
    }

    public abstract void onLocationSelected( View view, Location location );
}
