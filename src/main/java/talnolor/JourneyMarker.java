/*
 * Places a map marker at the position a nearby journey reports for the moment of construction,
 * titled with the journey's name and drawn at the params' z-index. It keeps an arrow bitmap that
 * setArrow replaces.
 */
package talnolor;

import android.graphics.Bitmap;

import de.talnolor.haconmap.component.HaconMapComponent;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.NearbyJourneyParams;

/**
 * The marker of a moving vehicle (a nearby journey) at its current position, with the arrow that
 * shows its heading.
 */
public class JourneyMarker extends AbstractMapMarker {

    public final NearbyJourneyParams params;
    public Bitmap arrowIcon;

    public JourneyMarker(NearbyJourneyParams params, Bitmap icon, Bitmap arrowIcon, HaconMapComponent component) {
        // The position is read once, from the clock at construction. The one-element array passed
        // in for the call is not kept.
        super(icon, component, params.getJourney().getCurrentPos(System.currentTimeMillis(), new int[1], true),
                params.getJourney().getName(), true);
        this.params = params;
        this.arrowIcon = arrowIcon;
        this.zIndex = params.getZIndex();
    }

    @Override
    public NearbyJourneyParams getJourneyParams() {
        return params;
    }

    @Override
    public LocationParams getLocationParams() {
        // A journey marker has no location parameters, so this is always null.
        return null;
    }

    @Override
    public void setArrow(Bitmap arrowImage) {
        arrowIcon = arrowImage;
    }
}
