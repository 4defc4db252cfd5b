/*
 * Keeps a map marker's state in plain fields until addToMap creates a HaconMarker overlay, and
 * from then on mirrors changes onto that overlay. While no overlay exists (before addToMap and
 * after markInvalid), the getters answer from the fields. Once one exists, position, title,
 * rotation, z-index and visibility are read from the overlay. The position, title, rotation,
 * anchor, icon, visibility and z-index setters write both the field and any overlay, then call
 * mapView.invalidate() so the map redraws. Subclasses supply the journey and location parameters.
 * Alpha, flatness, dragging, arrow and resource-icon calls are accepted but change nothing.
 */
package talnolor;

import android.content.Context;
import android.graphics.Bitmap;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.component.HaconMapComponent;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.marker.MapMarker;

import java.util.Objects;

public abstract class AbstractMapMarker implements MapItem, MapMarker {
    /**
     * In this class it is used only to request a redraw after a setter has changed something.
     */
    public final HaconMapComponent mapView;
    public boolean inMapData;
    /**
     * A persistent marker stays on the map when its last reference is removed.
     */
    public boolean persistent;
    /**
     * Null until addToMap runs, and null again after markInvalid; every mirrored getter and setter
     * branches on it.
     */
    public HaconMarker marker;
    public float rotation = 0f;
    public String title = null;
    public float anchorX = 0.5f;
    public float anchorY = 0.5f;
    public Bitmap icon = null;
    public boolean visible = true;
    public boolean selected;
    /**
     * Starts at 1; addHitCount and removeHitCount move it by one with no bounds check, so it can
     * reach zero or go negative.
     */
    public int hitCount = 1;
    public float zIndex = 0f;
    public GeoPoint position;

    public AbstractMapMarker(Bitmap icon, HaconMapComponent mapView, GeoPoint initialPosition, String title, boolean visible) {
        this.icon = icon;
        this.mapView = mapView;
        this.visible = visible;
        this.title = title;
        this.position = initialPosition;
    }

    @Override
    public MapOverlay getOverlay() {
        return marker;
    }

    @Override
    public void addHitCount() {
        hitCount++;
    }

    /**
     * Builds an overlay only when none exists, so a repeated call does nothing. The new
     * HaconMarker is seeded from the fields (position, title, icon, anchor, z-index, visibility,
     * rotation) and appended to the map's overlay list. After markInvalid, the next call creates
     * and appends a fresh overlay.
     */
    public void addToMap(Context context, MapView map) {
        if (marker == null) {
            GeoPoint position = this.position;
            if (marker != null) {
                position = marker.position;
            }
            String title = this.title;
            if (marker != null) {
                title = marker.title;
            }
            marker = new HaconMarker(context, position, title, icon);
            marker.setAnchor(anchorX, anchorY);
            marker.zIndex = zIndex;
            marker.visible = visible;
            marker.rotation = rotation;
            map.overlayManager.overlays.add(marker);
        }
    }

    /**
     * The text drawn below the marker; none by default.
     */
    public String getInfoBelowDrawer() {
        return null;
    }

    @Override
    public int getHitCount() {
        return hitCount;
    }

    @Override
    public abstract NearbyJourneyParams getJourneyParams();

    @Override
    public abstract LocationParams getLocationParams();

    /**
     * setPosition writes the field and the overlay together, so both sources give the same point
     * as long as the setter is the only writer.
     */
    @Override
    public GeoPoint getPosition() {
        if (marker == null) {
            return position;
        } else {
            return marker.position;
        }
    }

    @Override
    public float getRotation() {
        if (marker == null) {
            return rotation;
        } else {
            return marker.rotation;
        }
    }

    @Override
    public String getTitle() {
        if (marker == null) {
            return title;
        } else {
            return marker.title;
        }
    }

    @Override
    public boolean isDraggable() {
        return false;
    }

    @Override
    public float getAlpha() {
        // just return the default
        return 1;
    }

    @Override
    public void setAlpha(float alpha) {
        // ignore this
    }

    @Override
    public boolean isFlat() {
        return true;
    }

    @Override
    public void setFlat(boolean flat) {
        // ignore this
    }

    @Override
    public float getZIndex() {
        if (marker == null) {
            return zIndex;
        } else {
            return marker.zIndex;
        }
    }

    @Override
    public boolean isInMapData() {
        return inMapData;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean isVisible() {
        if (marker == null) {
            return visible;
        } else {
            return marker.visible;
        }
    }

    /**
     * Drops only this object's reference to the overlay and leaves the map's overlay list
     * untouched; the getters then fall back to the fields, which the setters kept in step.
     */
    @Override
    public void markInvalid() {
        if (marker != null) {
            Objects.requireNonNull(marker);
        }
        marker = null;
    }

    @Override
    public void removeHitCount() {
        hitCount--;
    }

    /**
     * The anchor fields have no getter here; they are kept so that a later addToMap can apply the
     * same anchor to a new overlay.
     */
    @Override
    public void setAnchor(float x, float y) {
        anchorX = x;
        anchorY = y;
        if (marker != null) {
            marker.setAnchor(anchorX, anchorY);
        }
        mapView.invalidate();
    }

    @Override
    public void setArrow(Bitmap arrowImage) {
        // ignore this
    }

    @Override
    public void setDraggable(boolean draggable) {
        // ignore this.
    }

    @Override
    public void setIcon(int resourceId) {
        // ignore this
    }

    @Override
    public void setIcon(Bitmap icon) {
        this.icon = icon;
        if (marker != null) {
            marker.icon = icon;
        }
        mapView.invalidate();
    }

    @Override
    public void setInMapData(boolean inMapData) {
        this.inMapData = inMapData;
    }

    /**
     * Besides moving the overlay, it re-sends getInfoBelowDrawer's text, so a subclass whose text
     * depends on position gets it refreshed on every move; by default the text is null.
     */
    @Override
    public void setPosition(GeoPoint point) {
        position = point;
        if (marker != null) {
            marker.position = point;
            marker.updateInfoDrawer(getInfoBelowDrawer());
        }
        mapView.invalidate();
    }

    @Override
    public void setRotation(float rotation) {
        this.rotation = rotation;
        if (marker != null) {
            marker.rotation = rotation;
        }
        mapView.invalidate();
    }

    /**
     * Stores the flag only: the context is unused and, unlike the other setters, no redraw is
     * requested.
     */
    @Override
    public void setSelected(boolean selected, Context context) {
        this.selected = selected;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        if (marker != null) {
            marker.title = title;
        }
        mapView.invalidate();
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (marker != null) {
            marker.visible = visible;
        }
        mapView.invalidate();
    }

    @Override
    public void setZIndex(float index) {
        zIndex = index;
        if (marker != null) {
            marker.zIndex = zIndex;
        }
        mapView.invalidate();
    }

}
