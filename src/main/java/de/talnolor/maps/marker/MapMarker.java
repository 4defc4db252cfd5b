package de.talnolor.maps.marker;

import android.content.Context;
import android.graphics.Bitmap;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.NearbyJourneyParams;

/**
 * A marker on the map: a location or a moving vehicle, drawn as an icon at a position.
 */
public interface MapMarker {

    /** What the marker shows when it is a vehicle, else null. */
    NearbyJourneyParams getJourneyParams();

    /** What the marker shows when it is a location, else null. */
    LocationParams getLocationParams();

    GeoPoint getPosition();

    void setPosition(GeoPoint point);

    float getRotation();

    void setRotation(float rotation);

    String getTitle();

    void setTitle(String title);

    boolean isDraggable();

    void setDraggable(boolean draggable);

    float getAlpha();

    void setAlpha(float alpha);

    boolean isFlat();

    void setFlat(boolean flat);

    float getZIndex();

    void setZIndex(float index);

    boolean isInMapData();

    void setInMapData(boolean inMapData);

    boolean isSelected();

    void setSelected(boolean selected, Context context);

    boolean isVisible();

    void setVisible(boolean visible);

    /** The marker is out of date and is not shown any more. */
    void markInvalid();

    void setAnchor(float x, float y);

    void setArrow(Bitmap arrowImage);

    void setIcon(int resourceId);

    void setIcon(Bitmap icon);

    /**
     * Which additional infos a vehicle marker shows below its icon: bit 1 the train number, bit 2
     * the realtime hint (0 for none). Markers that draw no such labels ignore it.
     */
    default void setAdditionalInfosBelowVisible(int mode, Context context) {
    }
}
