package de.talnolor.maps.component;

import android.graphics.Point;

import androidx.fragment.app.Fragment;

import java.util.List;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.Location;
import de.talnolor.data.MapGeometry;
import de.talnolor.data.MatchingJourney;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.MapShape;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.listener.MapEventCallback;
import de.talnolor.maps.marker.MapMarker;
import de.talnolor.maps.pojo.MapMode;

/**
 * A map renderer shown in a fragment: the camera, markers, shapes, tile layers and the own
 * position. Implemented per renderer (e.g. {@code HaconMapComponent}).
 */
public interface MapComponent {

    /** The fragment that shows the map. */
    Fragment getMapFragment();

    boolean isMapLoaded();

    /** Runs the runnable once the map has loaded, at once if it already has. */
    void runWhenMapIsLoaded(Runnable runnable);

    void setMapCallback(MapEventCallback callback);

    // camera

    float getZoomLevel();

    GeoPoint getCenter();

    void zoom(ZoomPositionBuilder builder);

    void resetViewport();

    void setInitialBoundingBox(GeoRect box);

    void setMaxBoundingBox(GeoRect box);

    GeoRect getMaxBoundingBox();

    void setMaxZoomLevel(float maxZoomLevel);

    void setMinZoomLevel(float minZoomLevel);

    void setPadding(int left, int top, int right, int bottom);

    boolean isTiltEnabled();

    void setTiltEnabled(boolean enabled);

    boolean isRotationEnabled();

    void setRotationEnabled(boolean enabled);

    /** While true, the user cannot move the camera. */
    void setBlockingCameraInteraction(boolean blockingCameraInteraction);

    void setIndoorEnabled(boolean enabled);

    GeoPoint fromPixels(float xPx, float yPx);

    /** The screen position of the point, or null when the map cannot tell it yet. */
    Point toPixels(GeoPoint point, Point inOutReuse);

    // mode and layers

    MapMode getMapMode();

    void setMapMode(MapMode mapMode);

    void addLayer(TileUrlProvider mapLayer);

    void updateLayer(TileUrlProvider mapLayer);

    void removeLayer(TileUrlProvider mapLayer);

    // own position

    void setMyLocationEnabled(boolean enabled);

    void setBearingUpdateMode(BearingUpdateMode mode);

    void setAlternateMyLocationIcon(int iconResId, int arrowIconResId);

    // content

    void clear();

    MapMarker addMarker(LocationParams params);

    MapMarker addMarker(NearbyJourneyParams params);

    boolean hasJourneyMarker(MapMarker mapMarker);

    void removeMarker(Location location);

    void removeMarker(MatchingJourney journey);

    List<Location> getAddedLocations();

    void addShape(MapShape mapShape);

    void removeShape(MapShape mapShape);

    void addMapData(MapData mapData);

    boolean hasMapData(MapData mapData);

    void removeMapData(MapData mapData);

    void addMapGeometry(MapGeometry geometry);

    void removeMapGeometry(MapGeometry geometry);
}
