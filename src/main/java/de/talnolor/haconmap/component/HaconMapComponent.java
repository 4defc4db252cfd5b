/*
 * Implements the app's MapComponent as a Fragment on top of a custom MapView, keeping every
 * marker, shape, tile layer and geometry it puts on the view's overlay manager. Items added before
 * the view exists wait in "delayed" maps. setUpMap, called by MapReadyListener on the view's first
 * global layout, moves them to the "added" maps. Camera requests made before that are kept in
 * cameraEvent and replayed there. Work that needs a loaded map is queued by runWhenMapIsLoaded and
 * drained by runMapLoadedRunnables after the first camera move. Camera state is saved to a Bundle
 * on pause and restored on resume, and clicks and camera changes go to the MapEventCallback.
 */
package de.talnolor.haconmap.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.Location;
import de.talnolor.data.MapGeometry;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.request.CancelableTask;
import de.talnolor.haconmap.R;
import de.talnolor.haconmap.view.LocationMarker;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.MapCircle;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.MapShape;
import de.talnolor.maps.MapType;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.component.BearingUpdateMode;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.events.MapClickEvent;
import de.talnolor.maps.events.LocationGeoEvent;
import de.talnolor.maps.events.JourneyGeoEvent;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.data.MapData;
import de.talnolor.maps.listener.MapEventCallback;
import de.talnolor.maps.marker.MapMarker;
import de.talnolor.maps.pojo.MapMode;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GeoUtils;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.MemoryLeakFragmentCounter;

import talnolor.JourneyMarker;
import talnolor.MapOverlay;
import talnolor.AbstractMapMarker;
import talnolor.TileSourceProvider;
import talnolor.MapLineComponent;
import talnolor.GeometryOverlay;
import talnolor.AbstractMapShape;
import talnolor.BoundsCameraEvent;
import talnolor.TileOverlay;
import talnolor.ZoomPositionBuilderImpl;
import talnolor.OnCameraChangeListener;
import talnolor.ConnectionKind;
import talnolor.MyLocationOverlayBase;
import talnolor.LocationOverlay;
import talnolor.JsonSerializers;
import talnolor.TileOverlayConfig;
import talnolor.ZIndexTranslator;
import talnolor.OnMapClickListener;
import talnolor.CameraEventWrapper;
import talnolor.OnMapLongClickListener;
import talnolor.MapShapeBinding;
import talnolor.ShapeMapObject;
import talnolor.TileSourceKinds;
import talnolor.MapCircleComponent;
import talnolor.Projection;
import talnolor.HaconMarker;
import talnolor.OnMarkerClickListener;
import talnolor.MapHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HaconMapComponent extends Fragment implements MapComponent {

    /**
     * Used for MapLine z-indices in makeMapLine; removeShapeFromDelayedMap releases a shape's
     * z-index from its usedZIndices set when the shape is removed.
     */
    private final ZIndexTranslator zIndexTranslator = new ZIndexTranslator(1000);
    /**
     * Separate translator for geometry overlays, so their translated z-indices are tracked apart
     * from those of map lines.
     */
    private final ZIndexTranslator geometriesZIndexTranslator = new ZIndexTranslator(500);

    /**
     * Context passed in at construction and used for resources, bitmaps, tile sources and creating
     * the MapView; only setUpMap uses requireContext instead.
     */
    private final Context context;
    private final MapConfiguration configuration;

    /**
     * Stays null until setMapMode is called; getCameraParameters returns an empty bundle while it
     * is null.
     */
    private MapMode mapMode;
    private GeoRect initialBoundingBox;
    private GeoRect maxBoundingBox;
    private boolean isTiltGestureEnabled = false;
    private boolean isRotationGestureEnabled = false;
    /**
     * Defaults to true and is read in onStart, onStop and setUpMap to decide whether the location
     * overlay is enabled.
     */
    private boolean isMyLocationEnabled = true;

    /**
     * Created once in onCreateView and set to null in releaseMap; most methods treat null as "map
     * not ready" and either return early or park items in the delayed maps.
     */
    public MapView mapView;
    /**
     * Volatile because setUpMap sets it and releaseMap, which runs through mapHandler, clears it,
     * while moveCamera reads it to decide whether to store the event for later.
     */
    private volatile boolean isMapInitialized;
    /**
     * Keyed by buildLocationID, so params for the same location share one marker whose hitCount
     * counts the extra adds.
     */
    private final Map<String, AbstractMapMarker> addedMarkerMapLocations = new HashMap<>();
    /**
     * Location markers created while mapView was null; setUpMap adds them to the map and moves
     * them to addedMarkerMapLocations.
     */
    private final Map<String, AbstractMapMarker> delayedMarkerMapLocations = new HashMap<>();

    /**
     * Keyed by journey name followed by the handle data, built the same way in addMarker and
     * removeMarker.
     */
    private final Map<String, AbstractMapMarker> addedMarkerMapJourneys = new HashMap<>();
    private final Map<String,AbstractMapMarker> delayedMarkerMapJourneys = new HashMap<>();
    /**
     * Keyed by the MapShape itself, so duplicate detection in addShape depends on MapShape's
     * equals and hashCode.
     */
    private final Map<MapShape, AbstractMapShape> addedMapObjects = new HashMap<>();
    private final Map<MapShape, AbstractMapShape> delayedMapObjects = new HashMap<>();
    /**
     * Holds the copied list of LocationParams each MapData contributed, so removeMapData undoes
     * exactly those markers.
     */
    private final Map<MapData, List<LocationParams>> addedMapDataLocations = new HashMap<>();
    /**
     * Only filled for MapData that has at least one shape; hasMapData checks both this map and the
     * locations map.
     */
    private final Map<MapData, List<MapShape>> addedMapDataLines = new HashMap<>();
    /**
     * Tile providers added while mapView was null; addLayer checks contains so each provider is
     * queued once.
     */
    private final List<TileUrlProvider> delayedTileOverlayMap = new LinkedList<>();
    private final Map<TileUrlProvider, TileOverlay> addedTileOverlayMap = new HashMap<>();
    /**
     * Lets removeMapGeometry find the overlay that was created for a geometry.
     */
    private final Map<MapGeometry, GeometryOverlay> addedGeometryOverlays = new HashMap<>();
    private MyLocationOverlayBase myLocationOverlay;
    /**
     * While true, camera events arriving during a user drag are dropped in moveCamera; their
     * callback still runs.
     */
    private boolean blockingCameraInteraction = true;
    /**
     * Guarded by synchronizing on the list itself, in both runWhenMapIsLoaded and
     * runMapLoadedRunnables.
     */
    private final List<Runnable> mapLoadedRunnables = new ArrayList<>();
    /**
     * Main-looper handler; camera changes, loaded runnables and releaseMap all run through it.
     */
    private final Handler mapHandler = new Handler(Looper.getMainLooper());
    /**
     * Camera event kept while the map is not initialized or the fragment is not added; cleared
     * once applied or replayed.
     */
    private CameraEventWrapper cameraEvent;
    /**
     * Last non-empty camera bundle from onPause, restored in onResume or setUpMap when no newer
     * camera event is pending.
     */
    private Bundle cameraPosition;
    /**
     * Set true in runMapLoadedRunnables and false in releaseMap; decides whether
     * runWhenMapIsLoaded posts or queues.
     */
    private boolean mapLoaded;
    private MapReadyListener mapReadyCallback;
    /**
     * Padding is kept in fields so it can be saved in getCameraParameters even when setPadding ran
     * without a view.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    /**
     * Pending last-location lookup from zoom; cancelled when a newer zoom call supersedes it.
     */
    private CancelableTask lastLocationTask;
    private MapHelper mapHelper;
    public MapEventCallback callback;

    /**
     * Context and configuration come from the caller, not from fragment arguments; the instance is
     * registered with MemoryLeakFragmentCounter on creation.
     */
    public HaconMapComponent(Context context, MapConfiguration mapConfiguration) {
        this.context = context;
        configuration = mapConfiguration;
        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    /**
     * Linear scan over added location markers comparing their overlay with equals; returns null
     * for overlays that belong to no added location marker.
     */
    public final LocationParams findLocationParamsToOverlay(MapOverlay mapOverlay) {
        for (AbstractMapMarker mapMarker : addedMarkerMapLocations.values()) {
            if (mapMarker.marker != null && mapMarker.marker.equals(mapOverlay)) {
                return mapMarker.getLocationParams();
            }
        }
        return null;
    }

    /**
     * Same scan over added journey markers, also skipping markers without journey params; null
     * when none matches.
     */
    public final MatchingJourney findJourneyToOverlay(MapOverlay mapOverlay) {
        for (AbstractMapMarker mapMarker : addedMarkerMapJourneys.values()) {
            if (mapMarker.marker != null && mapMarker.marker.equals(mapOverlay) && mapMarker.getJourneyParams() != null) {
                return mapMarker.getJourneyParams().getJourney();
            }
        }
        return null;
    }

    @Override
    public boolean isTiltEnabled() {
        return isTiltGestureEnabled;
    }

    @Override
    public boolean isRotationEnabled() {
        return isRotationGestureEnabled;
    }

    /**
     * Returns 0 while there is no view.
     */
    @Override
    public float getZoomLevel() {
        return mapView != null ? mapView.getZoomLevel() : 0;
    }

    @Override
    public GeoPoint getCenter() {
        return mapView != null ? mapView.getCenter() : null;
    }

    @Override
    public MapMode getMapMode() {
        return mapMode;
    }

    @Override
    public boolean isMapLoaded() {
        return mapLoaded;
    }

    /**
     * The MapView is built only on the first call; later calls return the same view, which
     * onDestroyView detached from its old parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // MapReadyListener is added as a global layout listener, so setUpMap runs after the view
        // is first laid out, not here.
        if (mapView == null) {
            mapView = new MapView(context);
            mapReadyCallback = new MapReadyListener(mapView, callback, this);
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(mapReadyCallback);
            // mapHelper holds the bearing and updateRequired flag that the camera code writes
            // directly.
            mapHelper = mapView.mapHelper;
            mapView.setOnCameraChangeListener(new CameraChangeListener());
            final MapClickListener listener = new MapClickListener();
            mapView.setOnMapClickListener(listener);
            mapView.setOnMapLongClickListener(listener);
            mapView.setOnMarkerClickListener(new MarkerClickListener());
            mapView.setOnGeometryClickListener(overlay -> onGeometryClick((GeometryOverlay) overlay));
        }

        return mapView;
    }

    /**
     * myLocationOverlay exists only after setUpMap, so before that nothing is enabled here.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (myLocationOverlay != null && isMyLocationEnabled) {
            myLocationOverlay.enableMyLocation();
        }
    }

    /**
     * A pending cameraEvent is newer than the saved position, so the saved bundle is restored only
     * when none is pending.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.cameraPosition != null && this.cameraEvent == null) {
            setCameraParameters(this.cameraPosition, null);
        }
    }

    /**
     * getCameraParameters returns an empty bundle when view, center, helper or mode is missing;
     * that case keeps the earlier saved position.
     */
    @Override
    public void onPause() {
        super.onPause();
        final Bundle cameraParameters = getCameraParameters();
        if (!cameraParameters.isEmpty()) {
            this.cameraPosition = cameraParameters;
        }
    }

    /**
     * Mirrors onStart: location updates stop while the fragment is not visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (myLocationOverlay != null && isMyLocationEnabled) {
            myLocationOverlay.disableMyLocation();
        }
    }

    public void onGeometryClick(GeometryOverlay overlay) {
        callback.onMapGeometryClicked(overlay.getGeometry());
    }

    /**
     * Removes the ready listener in case the first layout never came, and detaches the view so the
     * next onCreateView can attach the same instance again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(mapReadyCallback);
        if (mapView.getParent() != null) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }
    }

    @Override
    public void onDestroy() {
        // clear still needs mapView to take overlays off the map, so it runs before releaseMap
        // sets the view to null.
        clear();
        // release the map on the map handler and wait for it
        AppUtils.postOnHandlerAndWait(mapHandler, this::releaseMap);
    }

    /**
     * Drops queued runnables and pending handler messages so nothing later runs against the
     * released view; the Fragment's own onDestroy is called from inside this handler task.
     */
    private void releaseMap() {
        mapLoadedRunnables.clear();
        mapHandler.removeCallbacksAndMessages(null);
        mapLoaded = false;
        if (mapView != null) {
            mapView.setOnCameraChangeListener(null);
        }
        mapView = null;
        super.onDestroy();
        isMapInitialized = false;
    }

    /**
     * Works in order: location overlay, location markers, journey markers, shapes, tile layers,
     * then wipes every map; each marker and shape is first marked invalid.
     */
    @Override
    public void clear() {
        // LocationOverlay
        if (myLocationOverlay != null) {
            myLocationOverlay.disableMyLocation();
            if (mapView != null) {
                mapView.overlayManager.remove(myLocationOverlay);
            }
        }

        // Markers
        for (AbstractMapMarker mapMarker : delayedMarkerMapLocations.values()) {
            mapMarker.markInvalid();
        }
        // Copies delayed entries and then added entries into toRemove; removeMarker mutates the
        // maps, so iterating this copy avoids changing a map while looping over it.
        Map<String, AbstractMapMarker> toRemove = new HashMap<>(delayedMarkerMapLocations);
        for (Map.Entry<String, AbstractMapMarker> entry : addedMarkerMapLocations.entrySet()) {
            entry.getValue().markInvalid();
            if (mapView != null) {
                mapView.overlayManager.remove(entry.getValue().marker);
            }
            toRemove.put(entry.getKey(), entry.getValue());
        }
        // removeMarker removes delayed entries at once but keeps added ones that are persistent,
        // still in map data or with hitCount above zero; the clears at the end catch those.
        for (Map.Entry<String, AbstractMapMarker> entry : toRemove.entrySet()) {
            removeMarker(entry.getValue().getLocationParams().getLocation());
        }
        toRemove.clear();

        // Only added journey markers are collected; delayed journey markers are marked invalid
        // here and dropped by the clear at the end.
        for (AbstractMapMarker mapMarker : delayedMarkerMapJourneys.values()) {
            mapMarker.markInvalid();
        }
        for (Map.Entry<String, AbstractMapMarker> entry : addedMarkerMapJourneys.entrySet()) {
            entry.getValue().markInvalid();
            if (mapView != null) {
                mapView.overlayManager.remove(entry.getValue().marker);
            }
            toRemove.put(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, AbstractMapMarker> entry : toRemove.entrySet()) {
            removeMarker(entry.getValue().getJourneyParams().getJourney());
        }

        // MapShapes
        for (AbstractMapShape mapObject : delayedMapObjects.values()) {
            mapObject.markInvalid();
        }
        // Keys are copied before removeShape is called, because removeShape removes entries from
        // addedMapObjects.
        final ArrayList<MapShape> keys = new ArrayList<>(addedMapObjects.keySet());
        for (Map.Entry<MapShape, AbstractMapShape> entry : addedMapObjects.entrySet()) {
            if (mapView != null) {
                mapView.overlayManager.remove(entry.getValue().getMapOverlay());
            }
            entry.getValue().markInvalid();
        }
        for (MapShape key : keys) {
            removeShape(key);  // this also releases the z-index of the shape
        }

        // TileOverlays
        final ArrayList<TileUrlProvider> tileProviders = new ArrayList<>(delayedTileOverlayMap);
        tileProviders.addAll(addedTileOverlayMap.keySet());
        for (TileUrlProvider mapLayer : tileProviders) {
            removeLayer(mapLayer);
        }


        // Empties every map, including entries the remove calls above left in place.
        this.addedMarkerMapLocations.clear();
        this.delayedMarkerMapLocations.clear();
        this.addedMarkerMapJourneys.clear();
        this.delayedMarkerMapJourneys.clear();
        this.delayedMapObjects.clear();
        this.addedMapObjects.clear();
        this.delayedTileOverlayMap.clear();
        this.addedTileOverlayMap.clear();
        this.addedGeometryOverlays.clear();
    }

    /**
     * Only stores the flag; it takes effect on the next onStart, onStop or setUpMap.
     */
    @Override
    public void setMyLocationEnabled(boolean enabled) {
        isMyLocationEnabled = enabled;
    }

    /**
     * Requires setUpMap to have created myLocationOverlay, which is used without a null check;
     * both cases act only when the overlay is active.
     */
    @Override
    public void setBearingUpdateMode(BearingUpdateMode mode) {
        final MyLocationOverlayBase locationOverlay = myLocationOverlay;
        switch (mode) {
            case ACTIVE_COMPASS -> {
                if (locationOverlay.active) {
                    locationOverlay.sensorManager.registerListener(locationOverlay.compassListener, null, -1);
                }
            }
            case REGULAR -> {
                if (locationOverlay.active) {
                    locationOverlay.sensorManager.deregisterListener(locationOverlay.compassListener);
                    locationOverlay.disableCompass();
                }
            }
        }
    }

    @Override
    public void setAlternateMyLocationIcon(int iconResId, int arrowIconResId) {
        // not supported
    }

    @Override
    public void setBlockingCameraInteraction(boolean blockingCameraInteraction) {
        this.blockingCameraInteraction = blockingCameraInteraction;
    }

    @Override
    public void setIndoorEnabled(boolean enabled) {
        // not supported
    }

    @Override
    public void setInitialBoundingBox(GeoRect box) {
        initialBoundingBox = box;
    }

    /**
     * MapReadyListener copied the callback when it was created, so it is updated too; otherwise
     * onMapReady would go to the earlier callback.
     */
    @Override
    public void setMapCallback(MapEventCallback callback) {
        this.callback = callback;
        if (mapReadyCallback != null) {
            mapReadyCallback.callback = callback;
        }
    }

    /**
     * The base layer is disabled only for MapType.EMPTY; without a view the mode is just stored,
     * and setUpMap applies it later.
     */
    @Override
    public void setMapMode(MapMode mapMode) {
        this.mapMode = mapMode;
        if (mapView != null) {
            mapView.overlayManager.baseLayer.enabled = mapMode.getMapType() != MapType.EMPTY;
            mapView.postInvalidate();
        }
    }

    /**
     * The bounds check needs a loaded map, so adjustBounds is deferred through runWhenMapIsLoaded.
     */
    @Override
    public void setMaxBoundingBox(GeoRect box) {
        maxBoundingBox = box;
        runWhenMapIsLoaded(this::adjustBounds);
    }

    /**
     * Only lowers the current zoom once, after loading; non-positive values are ignored. Example:
     * current zoom 16 and max 14.7 set the zoom to 14, since the cast truncates.
     */
    @Override
    public void setMaxZoomLevel(float maxZoomLevel) {
        runWhenMapIsLoaded(() -> {
            if (mapView != null) {
                if (maxZoomLevel > 0 && maxZoomLevel < mapView.getZoomLevel()) {
                    mapView.setZoomLevel((int) maxZoomLevel);
                }
            }
        });
    }

    /**
     * Only raises the current zoom once, after loading. Example: current zoom 3 and min 5.5 set
     * the zoom to 5 after truncation.
     */
    @Override
    public void setMinZoomLevel(float minZoomLevel) {
        runWhenMapIsLoaded(() -> {
            if (mapView != null) {
                if (minZoomLevel > mapView.getZoomLevel()) {
                    mapView.setZoomLevel((int) minZoomLevel);
                }
            }
        });
    }

    /**
     * The values are kept even without a view, so they can be saved with the camera parameters.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        if (mapView == null) {
            return;
        }

        // Padding is applied as layout margins, so the view's layout params must be
        // FrameLayout.LayoutParams.
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mapView.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        mapView.setLayoutParams(lp);
    }

    @Override
    public Fragment getMapFragment() {
        return this;
    }

    @Override
    public void setTiltEnabled(boolean enabled) {
        isTiltGestureEnabled = false; // do not allow manual change
    }

    /**
     * The flag is kept so it can be applied to a view created later, in setUpMap.
     */
    @Override
    public void setRotationEnabled(boolean enabled) {
        isRotationGestureEnabled = enabled;
        if (mapView != null) {
            mapView.setRotationEnabled(enabled);
        }
    }

    /**
     * Takes one of three paths: current position through a location lookup, a single point, or a
     * bounding box built from several points.
     */
    @Override
    public void zoom(ZoomPositionBuilder builder) {
        if (builder.zoomCurrentPosition()) {
            // Only one lookup is active at a time; its result re-enters through zoomToPositioned.
            if (lastLocationTask != null) {
                lastLocationTask.cancel();
            }
            lastLocationTask = LocationServiceFactory.getLocationService(context).getLastLocation(position -> zoomToPositioned(builder, position));
        } else {
            // Only ZoomPositionBuilderImpl carries an explicit point; other builders can only give
            // bounds.
            GeoPoint geo = null;
            if (builder instanceof ZoomPositionBuilderImpl) {
                geo = ((ZoomPositionBuilderImpl) builder).point;
            }
            // bounds is read once here for the loop below, while the checks read getBounds()
            // again.
            final GeoPoint[] bounds = builder.getBounds();
            if (geo != null && builder.getZoom() != null) {
                // zoom to geo point
                moveCamera(new CameraEventWrapper(geo, builder));
            }
            else if (builder.getBounds() != null && builder.getBounds().length == 1 && builder.getBounds()[0] != null) {
                // zoom to the single given point
                moveCamera(new CameraEventWrapper(builder.getBounds()[0], builder));
            } else if (builder.getBounds() != null && builder.getBounds().length > 1) {
                // bounds are given as array of geopoints, do take all to calculate the bounding box
                int upperLatitudeE6 = Integer.MIN_VALUE;
                // Starts at opposite extremes so the first non-null point sets all four. Example:
                // E6 points (52000000, 13000000) and (48000000, 11000000) give lower 48000000,
                // upper 52000000, rightLongitudeE6 11000000 (the minimum) and leftLongitudeE6
                // 13000000 (the maximum).
                int leftLongitudeE6 = Integer.MIN_VALUE;
                int lowerLatitudeE6 = Integer.MAX_VALUE;
                int rightLongitudeE6 = Integer.MAX_VALUE;
                for (GeoPoint point : bounds) {
                    if (point != null) {
                        lowerLatitudeE6 = Math.min(lowerLatitudeE6, point.getLatitudeE6());
                        rightLongitudeE6 = Math.min(rightLongitudeE6, point.getLongitudeE6());
                        upperLatitudeE6 = Math.max(upperLatitudeE6, point.getLatitudeE6());
                        leftLongitudeE6 = Math.max(leftLongitudeE6, point.getLongitudeE6());
                    }
                }
                // E6 coordinates stay within about ±180 million, so these sums fit in an int; the
                // example above gives a center of (50000000, 12000000).
                final int centerLatitudeE6 = (lowerLatitudeE6 + upperLatitudeE6) / 2;
                final int centerLongitudeE6 = (rightLongitudeE6 + leftLongitudeE6) / 2;
                // Uses the builder's padding if given, else the haf_map_padding dimension in
                // pixels.
                final int padding = builder.getPadding() != null ? builder.getPadding() : context.getResources().getDimensionPixelOffset(R.dimen.haf_map_padding);
                // The bearing is negated and tilt is forced to 0; the four extremes travel with
                // the event so it can fit the box.
                moveCamera(new BoundsCameraEvent(new GeoPoint(centerLatitudeE6, centerLongitudeE6),
                        new ZoomPositionBuilder()
                                .setBearingValue(builder.getBearing() == null ? 0 : -builder.getBearing())
                                .setTiltValue(0f)
                                .setIsAnimated(builder.isAnimated())
                                .setPadding(padding)
                                .setCallback(builder.getCallback()),
                        lowerLatitudeE6, upperLatitudeE6, rightLongitudeE6, leftLongitudeE6));
            }
        }

        // A zoom that is not to the current position cancels any pending lookup, so a late
        // location result cannot override it.
        if (!builder.zoomCurrentPosition() && lastLocationTask != null) {
            lastLocationTask.cancel();
        }
    }

    /**
     * Projects the four view corners to geo and takes the min and max of their latitudes and
     * longitudes, so a rotated map gives the enclosing box as {southwest, northeast}.
     */
    public final GeoPoint[] getBounds() {
        if (mapView == null) {
            return null;
        }
        try {
            final Projection projection = mapView.projection;
            final GeoPoint topLeft = projection.toGeo(0, 0);
            final GeoPoint topRight = projection.toGeo(mapView.getWidth(), 0);
            final GeoPoint bottomRight = projection.toGeo(mapView.getWidth(), mapView.getHeight());
            final GeoPoint bottomLeft = projection.toGeo(0, mapView.getHeight());

            // If any corner cannot be projected, or projection throws, the method returns null, as
            // it does without a view.
            if (topLeft != null && topRight != null && bottomRight != null && bottomLeft != null) {
                final double minLat = Math.min(topLeft.getLatitude(), Math.min(topRight.getLatitude(), Math.min(bottomRight.getLatitude(), bottomLeft.getLatitude())));
                final double maxLat = Math.max(topLeft.getLatitude(), Math.max(topRight.getLatitude(), Math.max(bottomRight.getLatitude(), bottomLeft.getLatitude())));
                final double minLon = Math.min(topLeft.getLongitude(), Math.min(topRight.getLongitude(), Math.min(bottomRight.getLongitude(), bottomLeft.getLongitude())));
                final double maxLon = Math.max(topLeft.getLongitude(), Math.max(topRight.getLongitude(), Math.max(bottomRight.getLongitude(), bottomLeft.getLongitude())));
                return new GeoPoint[]{new GeoPoint(minLat, minLon), new GeoPoint(maxLat, maxLon)};
            }
        } catch (Exception e) {
            // probably no map ready
        }
        return null;
    }

    /**
     * Converts using the projection's current zoom level; requires mapView to exist, since it is
     * used without a null check.
     */
    @Override
    public GeoPoint fromPixels(float xPx, float yPx) {
        final Projection proj = mapView.projection;
        return proj.toGeoAtZoom(xPx, yPx, proj.zoomLevel());
    }

    @Override
    public Point toPixels(GeoPoint point, Point inOutReuse) {
        // No point before the map's view exists (e.g. a flyout shown while the map opens).
        return mapView == null ? null : mapView.projection.toPixels(point, inOutReuse);
    }

    @Override
    public GeoRect getMaxBoundingBox() {
        return maxBoundingBox;
    }

    /**
     * Sets the helper's bearing to 0 at once, then animates to the same center and current zoom
     * with bearing and tilt 0; returns after the reset if there is no center.
     */
    @Override
    public void resetViewport() {
        mapHelper.bearing = 0;
        mapHelper.updateRequired = true;
        final GeoPoint center = mapView.getCenter();
        if (center == null) {
            return;
        }
        moveCamera(new CameraEventWrapper(
                center,
                new ZoomPositionBuilder()
                        .setZoomValue((float) mapView.getZoomLevel())
                        .setBearingValue(0f)
                        .setTiltValue(0f)
                        .setIsAnimated(true)));
    }

    /**
     * Looks only at MapData whose origin is Journey or Connection and compares locations by
     * buildLocationID; TRAFFIC params never match.
     */
    public final boolean isLocationInJourneyOrConnection(Location location) {
        String id = buildLocationID(location);
        for (Map.Entry<MapData, List<LocationParams>> entry : addedMapDataLocations.entrySet()) {
            // When the config flag USE_MAP_FLYOUT_IN_DETAIL_MAP is true the inner condition never
            // holds, so the method returns false.
            if (entry.getKey().getMapDataOrigin() == ConnectionKind.Journey || entry.getKey().getMapDataOrigin() == ConnectionKind.Connection) {
                for (LocationParams locationParam : entry.getValue()) {
                    if (id.equals(buildLocationID(locationParam.getLocation()))
                            && locationParam.getType() != LocationParamsType.TRAFFIC
                            && !MainConfig.instance.getBoolean("USE_MAP_FLYOUT_IN_DETAIL_MAP", false)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * containsValue scans both maps, so the cost grows with the number of journey markers.
     */
    @Override
    public boolean hasJourneyMarker(MapMarker mapMarker) {
        return addedMarkerMapJourneys.containsValue(mapMarker) || delayedMarkerMapJourneys.containsValue(mapMarker);
    }

    /**
     * Falls back to the name when createKey returns null; appending the class's canonical name
     * keeps equal keys from different Location subclasses apart.
     */
    private String buildLocationID(Location location) {
        String key = location.createKey();
        return (key == null ? location.getName() : key) + location.getClass().getCanonicalName();
    }

    /**
     * After loading the runnable is posted and runs later on the handler; before that it waits in
     * the list until runMapLoadedRunnables drains it.
     */
    @Override
    public void runWhenMapIsLoaded(Runnable runnable) {
        synchronized (mapLoadedRunnables) {
            if (mapLoaded) {
                mapHandler.post(runnable);
            } else {
                mapLoadedRunnables.add(runnable);
            }
        }
    }

    /**
     * A repeated location does not create a second marker; it raises hitCount, adds the params as
     * extra params and returns the existing marker.
     */
    @Override
    public MapMarker addMarker(LocationParams params) {

        // check if the marker to be added is already added before
        String id = buildLocationID(params.getLocation());
        // Added markers are checked before delayed ones; one id never sits in both maps because
        // setUpMap moves entries across.
        AbstractMapMarker mapMarker = addedMarkerMapLocations.get(id);
        if (mapMarker != null) {
            mapMarker.hitCount++;
            addMoreLocationParams(params, mapMarker);
            return mapMarker;
        }

        // check if the same marker to be added is already set for later
        mapMarker = delayedMarkerMapLocations.get(id);
        if (mapMarker != null) {
            mapMarker.hitCount++;
            addMoreLocationParams(params, mapMarker);
            return mapMarker;
        }

        // A supplied bitmap wins over a resource id; with neither the marker is built with a null
        // icon.
        Bitmap icon = null;
        if (params.getBitmap() != null) {
            icon = params.getBitmap();
        } else if (params.getResource() != 0) {
            icon = GraphicUtils.getBitmapOrNull(context, params.getResource());
        }
        mapMarker = new LocationMarker(params, icon, this);
        mapMarker.setAnchor(params.getAnchor().x, params.getAnchor().y);
        // add it to the correct place
        if (mapView == null) {
            delayedMarkerMapLocations.put(id, mapMarker);
        } else {
            mapMarker.addToMap(context, mapView);
            addedMarkerMapLocations.put(id, mapMarker);
            invalidate();
        }
        return mapMarker;
    }

    /**
     * Repeated journeys return the existing marker unchanged: unlike location markers there is no
     * hit count.
     */
    @Override
    public MapMarker addMarker(NearbyJourneyParams params) {
        final MatchingJourney journey = params.getJourney();
        final String uid = journey.getName() + journey.getHandle().getData();
        if (addedMarkerMapJourneys.containsKey(uid)) {
            return addedMarkerMapJourneys.get(uid);
        }
        if (delayedMarkerMapJourneys.containsKey(uid)) {
            return delayedMarkerMapJourneys.get(uid);
        }
        // The product icon is scaled to the livemap icon size; the arrow icon is used unscaled.
        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_livemap_product_icon_size);
        Bitmap icon = null;
        if (params.getBitmap() != null) {
            icon = GraphicUtils.scale(params.getBitmap(), iconSize);
        } else if (params.getResource() != 0) {
            icon = GraphicUtils.getScaledBitmapOrNull(context, params.getResource(), iconSize);
        }
        // A journey marker needs an icon, so missing bitmap and resource, or a resource that fails
        // to load, throws here.
        if (icon == null) {
            throw new IllegalArgumentException("NearbyJourneyParams must define an icon");
        }
        Bitmap arrowIcon = null;
        if (params.getArrowBitmap() != null) {
            arrowIcon = params.getArrowBitmap();
        } else if (params.getResourceArrow() != 0) {
            arrowIcon = GraphicUtils.getBitmapOrNull(context, params.getResourceArrow());
        }
        AbstractMapMarker mapJourney = new JourneyMarker(params, icon, arrowIcon, this);
        // Centered anchor, so the icon sits on the journey's position.
        mapJourney.setAnchor(0.5f, 0.5f);
        if (mapView == null) {
            delayedMarkerMapJourneys.put(uid, mapJourney);
            return mapJourney;
        }
        mapJourney.addToMap(context, mapView);
        addedMarkerMapJourneys.put(uid, mapJourney);
        invalidate();
        return mapJourney;
    }

    /**
     * Removes the uid from both maps; redraws only if the marker was on the map.
     */
    @Override
    public void removeMarker(MatchingJourney journey) {
        final String uid = journey.getName() + journey.getHandle().getData();
        removeMarkerFromMarkerMap(uid, delayedMarkerMapJourneys);
        if (removeMarkerFromMarkerMap(uid, addedMarkerMapJourneys)) {
            invalidate();
        }
    }

    /**
     * Returns whether the uid was present, so the caller knows whether to invalidate; the overlay
     * is taken off the overlays list only when it exists and a view is present.
     */
    private boolean removeMarkerFromMarkerMap(String uId, Map<String, AbstractMapMarker> mapJourney) {
        final AbstractMapMarker markerToRemove = mapJourney.get(uId);
        if (markerToRemove == null) {
            return false;
        }
        if (markerToRemove.marker != null && this.mapView != null) {
            this.mapView.overlayManager.overlays.remove(markerToRemove.marker);
        }
        mapJourney.remove(uId);
        return true;
    }

    /**
     * Only MapLine and MapCircle produce a binding; other MapShape types are ignored.
     */
    @Override
    public void addShape(MapShape mapShape) {
        if (addedMapObjects.containsKey(mapShape) || delayedMapObjects.containsKey(mapShape)) { // prevent duplicate objects
            return;
        }
        final Map<MapShape, AbstractMapShape> shapeMap;
        AbstractMapShape abstractMapShape = null;
        if (mapShape instanceof MapLine) {
            abstractMapShape = makeMapLine(((MapLine) mapShape));
        }
        if (mapShape instanceof MapCircle) {
            abstractMapShape = makeMapCircle((MapCircle) mapShape);
        }

        // With a view the shape is built at once; otherwise it waits in delayedMapObjects for
        // setUpMap.
        if (abstractMapShape != null) {
            if (mapView == null) {
                shapeMap = delayedMapObjects;
            } else {
                abstractMapShape.build(context, mapView);
                shapeMap = addedMapObjects;
                invalidate();
            }
            shapeMap.put(mapShape, abstractMapShape);
        }
    }

    /**
     * Adds each location as a marker and each shape, then records what was added under the MapData
     * for removeMapData and hasMapData.
     */
    @Override
    public void addMapData(MapData mapData) {
        // A copy is stored, so later changes to mapData's own list do not change what
        // removeMapData removes.
        final List<LocationParams> locationParamsList = new LinkedList<>(mapData.getLocations());
        for (LocationParams params : locationParamsList) {
            MapMarker mapMarker = addMarker(params);
            mapMarker.setInMapData(true);
        }
        // Markers are flagged inMapData, which stops removeMarker from deleting them until
        // removeMapData clears the flag.
        addedMapDataLocations.put(mapData, locationParamsList);
        final LinkedList<MapShape> mapShapes = new LinkedList<>(mapData.getMapShapes());
        for (MapShape curMapShape : mapShapes) {
            addShape(curMapShape);
        }
        // Shapes are recorded only when there are any; a MapData without shapes is tracked through
        // its locations alone.
        if (mapShapes.size() > 0) {
            addedMapDataLines.put(mapData, mapShapes);
        }
    }

    /**
     * There is no delayed path for geometries, so the view must exist or this throws.
     */
    @Override
    public void addMapGeometry(MapGeometry geometry) {
        if (mapView == null) {
            throw new IllegalStateException("Map is not ready");
        }
        final GeometryOverlay overlay = new GeometryOverlay(geometry);
        // A missing z-index is treated as 0 before translation.
        Integer zIndexBefore = geometry.getZIndex();
        overlay.zIndex = geometriesZIndexTranslator.translate(zIndexBefore == null ? 0 : zIndexBefore);
        addedGeometryOverlays.put(geometry, overlay);
        mapView.overlayManager.overlays.add(overlay);
    }

    @Override
    public boolean hasMapData(MapData mapData) {
        return addedMapDataLines.containsKey(mapData) || addedMapDataLocations.containsKey(mapData);
    }

    /**
     * Redraws only if the shape was on the map; a delayed shape is dropped without a redraw.
     */
    @Override
    public void removeShape(MapShape mapShape) {
        removeShapeFromDelayedMap(mapShape, delayedMapObjects);
        if (removeShapeFromDelayedMap(mapShape, addedMapObjects)) {
            invalidate();
        }
    }

    /**
     * Works on either the delayed or the added map and returns whether the shape was found.
     */
    private boolean removeShapeFromDelayedMap(MapShape mapShape, Map<MapShape, AbstractMapShape> mapObjectMap) {
        final AbstractMapShape abstractMapShape = mapObjectMap.get(mapShape);
        if (abstractMapShape == null) {
            return false;
        }
        if (abstractMapShape.getMapOverlay() != null && mapView != null) {
            mapView.overlayManager.remove(abstractMapShape.getMapOverlay());
        }
        // Frees the shape's z-index in the line translator so it can be handed out again.
        final float zIndex = abstractMapShape.getMapObjectComponent().getZIndex();
        zIndexTranslator.usedZIndices.remove(zIndex);
        mapObjectMap.remove(mapShape);
        return true;
    }

    @Override
    public void removeMarker(Location location) {
        removeMarker(location, false, null);
    }

    /**
     * Delayed markers are removed at once; added markers are reference counted and stay while they
     * are persistent, in map data, or hitCount is above zero.
     */
    private void removeMarker(Location location, boolean fromMapData, LocationParams params) {
        String id = buildLocationID(location);
        // fromMapData is true only from removeMapData, so only that path clears the inMapData
        // flag.
        AbstractMapMarker mapMarker = delayedMarkerMapLocations.get(id);
        if (mapMarker != null) {
            if (fromMapData) {
                mapMarker.inMapData = false;
            }
            mapMarker.hitCount--;
            if (mapMarker.marker != null) {
                this.mapView.overlayManager.overlays.remove(mapMarker.marker);
            }
            removeMoreLocationParams(params, mapMarker);
            delayedMarkerMapLocations.remove(id);
        }
        mapMarker = addedMarkerMapLocations.get(id);
        if (mapMarker == null) {
            return;
        }
        if (fromMapData) {
            mapMarker.inMapData = false;
        }
        mapMarker.hitCount--;
        removeMoreLocationParams(params, mapMarker);
        // Example: a location added twice and then removed once ends with hitCount one lower and
        // stays unless the count has reached zero or below.
        if (!mapMarker.persistent && !mapMarker.inMapData && mapMarker.hitCount <= 0) {
            if (mapMarker.marker != null) {
                this.mapView.overlayManager.overlays.remove(mapMarker.marker);
            }
            addedMarkerMapLocations.remove(id);
        }
        invalidate();
    }

    /**
     * Removes the provider from the delayed list, then detaches, disables and releases its overlay
     * if it was on the map.
     */
    @Override
    public void removeLayer(TileUrlProvider mapLayer) {
        delayedTileOverlayMap.remove(mapLayer);
        if (!addedTileOverlayMap.containsKey(mapLayer)) {
            return;
        }
        final TileOverlay tileOverlay = addedTileOverlayMap.get(mapLayer);
        if (mapView != null) {
            mapView.overlayManager.remove(tileOverlay);
        }
        addedTileOverlayMap.remove(mapLayer);
        mapLayer.setEnabled(false);
        invalidate();
        // release the tile overlay in the background
        new Thread(() -> releaseTileOverlay(tileOverlay)).start();
    }

    /**
     * Passes each stored param so its extra params are removed and inMapData is cleared through
     * the fromMapData path.
     */
    @Override
    public void removeMapData(MapData mapData) {
        List<LocationParams> locationsToRemove = addedMapDataLocations.get(mapData);
        if (locationsToRemove != null) {
            for (LocationParams curLocation : locationsToRemove) {
                removeMarker(curLocation.getLocation(), true, curLocation);
            }
            addedMapDataLocations.remove(mapData);
        }

        List<MapShape> shapesToRemove = addedMapDataLines.get(mapData);
        if (shapesToRemove != null) {
            for (MapShape curMapShape : shapesToRemove) {
                removeShape(curMapShape);
            }
            addedMapDataLines.remove(mapData);
        }

    }

    /**
     * Uses mapView without a check once a stored overlay is found, so it expects the view to
     * exist.
     */
    @Override
    public void removeMapGeometry(MapGeometry geometry) {
        final GeometryOverlay overlay = addedGeometryOverlays.remove(geometry);
        if (overlay != null) {
            mapView.overlayManager.overlays.remove(overlay);
        }
    }

    /**
     * Reads each MapData's current locations, not the stored copies; LABELED params are skipped
     * and a location shared by two MapData appears twice.
     */
    @Override
    public List<Location> getAddedLocations() {
        final List<Location> locations = new ArrayList<>();
        for (MapData mapData : addedMapDataLocations.keySet()) {
            for (LocationParams param : mapData.getLocations()) {
                if (param.getType() != LocationParamsType.LABELED) {
                    locations.add(param.getLocation());
                }
            }
        }
        return locations;
    }

    /**
     * Used only for repeated adds: the extra params go to the marker's extraParams list under the
     * marker's lock.
     */
    private void addMoreLocationParams(LocationParams params, AbstractMapMarker mapMarker) {
        if (params == null) {
            return;
        }
        try {
            final LocationMarker locationMarker = (LocationMarker) mapMarker;
            // A marker that is not a LocationMarker fails the cast above, and the exception is
            // swallowed so the add still returns normally.
            synchronized (locationMarker) {
                if (locationMarker.extraParams == null) {
                    locationMarker.extraParams = new LinkedList<>();
                }
                locationMarker.extraParams.add(params);
                // Refreshes the marker only while hitCount is positive.
                if (locationMarker.hitCount > 0) {
                    locationMarker.refresh(context);
                }
            }
        } catch (Exception ex) {
            // should not happen, but...
        }
    }

    /**
     * Null params, as from the public removeMarker, skip this step; cast failures are swallowed.
     */
    private void removeMoreLocationParams(LocationParams params, AbstractMapMarker mapMarker) {
        if (params == null) {
            return;
        }
        try {
            ((LocationMarker) mapMarker).removeExtraParams(context, params);
        } catch (Exception ex) {
            // should not happen, but...
        }
    }

    /**
     * Before the view exists the provider is queued once; afterwards its overlay is created and
     * added once, and the provider is enabled.
     */
    @Override
    public void addLayer(TileUrlProvider mapLayer) {
        if (mapView == null && !delayedTileOverlayMap.contains(mapLayer)) {
            delayedTileOverlayMap.add(mapLayer);
        } else if (mapView != null && !addedTileOverlayMap.containsKey(mapLayer)) {
            TileOverlay tileOverlay = createTilesOverlay(mapLayer);
            mapView.overlayManager.add(tileOverlay);
            addedTileOverlayMap.put(mapLayer, tileOverlay);
            mapLayer.setEnabled(true);
            invalidate();
        }
    }

    /**
     * Destroys the existing overlay and clears its callback but keeps it in the overlay manager
     * and in addedTileOverlayMap; nothing happens for unknown providers.
     */
    @Override
    public void updateLayer(TileUrlProvider mapLayer) {
        if (addedTileOverlayMap.containsKey(mapLayer)) {
            final TileOverlay overlay = addedTileOverlayMap.get(mapLayer);
            if (overlay != null) {
                overlay.destroy();
                overlay.setCallback(null);
            }
            invalidate();
        }
    }

    /**
     * Coalesces redraws: once needsInvalidate is set, further calls post nothing while the flag
     * stays set; detached views are skipped.
     */
    public void invalidate() {
        if (mapView != null && mapView.isAttachedToWindow() && !mapView.needsInvalidate) {
            mapView.needsInvalidate = true;
            mapView.postInvalidate();
        }
    }

    /**
     * The zoom range is the overlap of view and layer ranges. Example: view 2 to 19 and layer 5 to
     * 21 give 5 to 19. Needs mapView.
     */
    private TileOverlay createTilesOverlay(TileUrlProvider mapLayer) {
        final TileSourceProvider tileSourceProvider = new TileSourceProvider(
                context,
                mapLayer,
                Math.max(mapView.getMinZoomLevel(), mapLayer.getMinZoomlevel()),
                Math.min(mapView.getMaxZoomLevel(), mapLayer.getMaxZoomlevel()));
        final TileOverlayConfig config = new TileOverlayConfig(context, tileSourceProvider, mapView);
        // Filesystem and zip sources are added first only for layers that are not online-only;
        // download is always added last.
        if (!mapLayer.isOnlyOnline()) {
            config.addSource(TileSourceKinds.Kind.FILESYSTEM);
            config.addSource(TileSourceKinds.Kind.ZIPFILE);
        }
        config.addSource(TileSourceKinds.Kind.DOWNLOAD);
        final TileOverlay overlay = new TileOverlay(config, mapHelper);
        overlay.setCallback(null);
        return overlay;
    }

    private static void releaseTileOverlay(TileOverlay tileOverlay) {
        if (tileOverlay != null) {
            tileOverlay.destroy();
        }
    }

    /**
     * Replays the camera event kept while the map was not ready, once.
     */
    public static void runPendingZoom(HaconMapComponent component) {
        // The field is cleared before moveCamera, so if the map is still not ready moveCamera
        // stores the event again instead of losing it.
        final CameraEventWrapper event = component.cameraEvent;
        if (event != null) {
            component.cameraEvent = null;
            component.moveCamera(event);
        }
    }

    private void moveCamera(final CameraEventWrapper cameraEvent) {
        moveCamera(cameraEvent, null);
    }

    /**
     * Moves the camera on the map handler, or keeps the event until the map is initialized.
     * @param event the camera event, which will affect the current position
     */
    private void moveCamera(final CameraEventWrapper event, final Runnable callback) {
        // Only the latest event is kept: a newer request overwrites the pending one, and the
        // callback is not run when the event is stored.
        if (mapView == null || !isMapInitialized) {
            cameraEvent = event;
            return;
        }
        // The callback still runs when the event is dropped, so a setUpMap chain still reaches
        // runMapLoadedRunnables.
        if (mapView.userInteracting && blockingCameraInteraction) {
            if (callback != null) {
                callback.run();
            }
            return; // ignore the camera event if the user is moving the map
        }
        // Posted to mapHandler so the view is changed on the main thread.
        mapHandler.post(() -> applyCameraEvent(event, callback));
    }

    /**
     * Applies the event to the view, then sets zoom, bearing and position, runs the callback, and
     * clears the pending event.
     */
    private void applyCameraEvent(final CameraEventWrapper event, final Runnable callback) {
        // If the fragment is not added, the event is stored for a later replay and the callback is
        // not run.
        if(!isAdded()){
            cameraEvent = event;
            return;
        }
        event.applyTo(mapView);

        if (mapView == null) {
            return;
        }

        // The view's integer zoom is kept unless the event has a zoom of 0 or more. Example: an
        // event zoom of 12.8 becomes 12.
        final int oldZoomAsInt = mapView.getZoomLevel();
        int zoomAsInt = oldZoomAsInt;
        if (event.getZoom() != null && event.getZoom() >= 0) {
            zoomAsInt = event.getZoom().intValue();
        }
        // The bearing is negated into the helper; updateRequired tells the helper to pick up the
        // change.
        if (event.getBearing() != null) {
            mapHelper.bearing = -event.getBearing();
            mapHelper.updateRequired = true;
        }
        final ZoomPositionBuilder builder = event.getBuilder();
        // Animated moves set the zoom first and hand the builder's callback to animateTo;
        // unanimated moves jump straight to the target.
        if (builder.isAnimated()) {
            mapView.setZoomLevel(zoomAsInt);
            mapView.animateTo(event.getCenter(), zoomAsInt, event.getBuilder().getCallback());
        } else {
            mapView.moveTo(event.getCenter(), zoomAsInt);
        }

        if(callback != null) {
            callback.run();
        }

        // Clearing here stops onResume and getCameraParameters from using an event that was
        // already applied.
        this.cameraEvent = null;
    }

    /**
     * Marks the map loaded before taking the lock, so runnables queued from now on are posted
     * directly.
     */
    public void runMapLoadedRunnables() {
        mapLoaded = true;
        synchronized (mapLoadedRunnables) {
            // Each queued runnable is posted and waited for in turn, so they run in the order they
            // were queued.
            for (Runnable runnable : mapLoadedRunnables) {
                AppUtils.postOnHandlerAndWait(mapHandler, runnable);
            }
            mapLoadedRunnables.clear();
        }
    }

    /**
     * Stores center, zoom, bearing, map mode and padding under the campos and padding keys that
     * setCameraParameters reads back.
     */
    private Bundle getCameraParameters() {
        final Bundle cameraParameters = new Bundle();
        if (mapView == null) {
            return cameraParameters;
        }

        final GeoPoint center;
        center = mapView.getCenter();
        // Without a view, center, helper or mode the bundle stays empty, and onPause then keeps
        // its earlier saved position.
        if (center == null || mapHelper == null || mapMode == null) {
            return cameraParameters;
        }

        // A pending event's center and zoom are its target, which the view has not reached yet, so
        // they take precedence over the view's values.
        GeoPoint pos = center;
        if (cameraEvent != null && cameraEvent.getCenter() != null) {
            pos = cameraEvent.getCenter();
        }
        cameraParameters.putDouble("campos.latitude", pos.getLatitude());
        cameraParameters.putDouble("campos.longitude", pos.getLongitude());
        cameraParameters.putFloat("campos.zoom", cameraEvent != null && cameraEvent.getZoom() != null ? cameraEvent.getZoom() : mapView.getZoomLevel());
        cameraParameters.putFloat("campos.bearing", mapHelper.bearing);
        // Tilt is always saved as 0.
        cameraParameters.putFloat("campos.tilt", 0);
        // The mode is stored as Gson JSON and parsed back to a MapMode in setCameraParameters.
        cameraParameters.putString("campos.type", JsonSerializers.getGson().toJson(mapMode));
        cameraParameters.putInt("padding.left", paddingLeft);
        cameraParameters.putInt("padding.top", paddingTop);
        cameraParameters.putInt("padding.right", paddingRight);
        cameraParameters.putInt("padding.bottom", paddingBottom);

        return cameraParameters;
    }

    /**
     * Does nothing while the center is inside maxBoundingBox; otherwise zooms, animated and
     * without padding, to the initial box if set, else to the max box.
     */
    private void adjustBounds() {
        if (mapView == null) {
            return;
        }

        final GeoPoint pos = mapView.getCenter();
        if (GeoUtils.isPointInRect(pos, maxBoundingBox)) {
            return;
        }

        // Both boxes go through zoom with bounds, so they take the path that fits a bounding box.
        final GeoRect box;
        if (initialBoundingBox != null) {
            box = initialBoundingBox;
        } else {
            box = maxBoundingBox;
        }
        zoom(new ZoomPositionBuilder().setBoundsValue(box.toArray()).setIsAnimated(true).setPadding(0));
    }

    /**
     * Each value falls back to the current view state when its key is missing, while missing
     * padding keys fall back to 0.
     */
    private void setCameraParameters(Bundle bundle, final Runnable callback) {
        if (bundle == null || mapView == null) {
            return;
        }

        // Latitude and longitude default to 0 when the view has no center yet.
        final GeoPoint pos = mapView.getCenter();
        double latitude = pos != null ? pos.getLatitude() : 0;
        double longitude = pos != null ? pos.getLongitude() : 0;
        float zoom = mapView.getZoomLevel();
        float bearing = mapHelper.bearing;
        final String type;

        latitude = bundle.getDouble("campos.latitude", latitude);
        longitude = bundle.getDouble("campos.longitude", longitude);
        zoom = bundle.getFloat("campos.zoom", zoom);
        bearing = bundle.getFloat("campos.bearing", bearing);
        type = bundle.getString("campos.type");

        setPadding(bundle.getInt("padding.left", 0),
                bundle.getInt("padding.top", 0),
                bundle.getInt("padding.right", 0),
                bundle.getInt("padding.bottom", 0));

        // The bearing is negated here and negated again in applyCameraEvent. Example: a saved
        // bearing of 30 becomes -30 in the builder and 30 in the helper.
        moveCamera(new CameraEventWrapper(
                new GeoPoint(latitude, longitude),
                new ZoomPositionBuilder()
                        .setZoomValue(zoom)
                        .setBearingValue(-bearing)
                        .setTiltValue(0f)
                        .setIsAnimated(false)), callback);

        // Without a saved mode the first configured mode is used, so the configuration must list
        // at least one.
        if (type != null) {
            setMapMode(JsonSerializers.getGson().fromJson(type, MapMode.class));
        } else {
            setMapMode(this.configuration.getMapModes().get(0));
        }
    }

    /**
     * Called with the last-known position, or null when none was found.
     */
    private void zoomToPositioned(ZoomPositionBuilder builder, GeoPositioning position) {
        // Clearing the flag makes the nested zoom calls take the point or bounds paths instead of
        // looking up the location again.
        builder.setZoomCurrentPosition(false);
        // Without a position the original builder is zoomed as is, which can only move the camera
        // if it has a point with a zoom, or bounds.
        if (position == null) {
            zoom(builder);
            return;
        }
        // Inside the max box the position becomes the explicit point, and applyFrom copies the
        // original builder's settings.
        if (GeoUtils.isPointInRect(position.getPoint(), maxBoundingBox)) {
            final ZoomPositionBuilderImpl pointBuilder = new ZoomPositionBuilderImpl();
            pointBuilder.point = position.getPoint();
            zoom(pointBuilder.applyFrom(builder));
        } else {
            // for positions outside the allowed area the center of the bounding box is shown
            final int lowerLatitudeE6 = maxBoundingBox.getLowerLatitudeE6();
            final int leftLongitudeE6 = maxBoundingBox.getLeftLongitudeE6();
            final int upperLatitudeE6 = maxBoundingBox.getUpperLatitudeE6();
            final int rightLongitudeE6 = maxBoundingBox.getRightLongitudeE6();
            // Example: lower 47000000 and upper 55000000 give a center latitude of 51000000.
            final int centerLatitudeE6 = (lowerLatitudeE6 + upperLatitudeE6) / 2;
            final int centerLongitudeE6 = (leftLongitudeE6 + rightLongitudeE6) / 2;
            moveCamera(new BoundsCameraEvent(new GeoPoint(centerLatitudeE6, centerLongitudeE6),
                    new ZoomPositionBuilder()
                            .setBearingValue(0f)
                            .setTiltValue(0f)
                            .setIsAnimated(builder.isAnimated())
                            .setPadding(0)
                            .setCallback(builder.getCallback()),
                    lowerLatitudeE6, upperLatitudeE6, leftLongitudeE6, rightLongitudeE6));
        }
    }

    /**
     * Circles get no z-index from zIndexTranslator here, unlike lines.
     */
    private AbstractMapShape makeMapCircle(final MapCircle mapCircle) {
        return new MapShapeBinding(new MapCircleComponent(mapCircle));
    }

    /**
     * Translates the line's z-index, picks the highlight width or the normal width, and always
     * draws an outline at the background width.
     */
    private AbstractMapShape makeMapLine(final MapLine mapLine) {
        final float zIndex = zIndexTranslator.translate(mapLine.getZIndex());
        final Resources resources = context.getResources();
        // The highlight flag chooses between two dimensions; the outline width does not depend on
        // it.
        float width = resources.getDimension(mapLine.getHighlight() ? R.dimen.haf_map_route_highlight_width : R.dimen.haf_map_route_width);
        float outlineWidth = resources.getDimension(R.dimen.haf_map_route_background_width);
        final MapLineComponent shape = new MapLineComponent(mapLine, this);
        shape.setWidth(width);
        shape.setOutlineWidth(outlineWidth);
        shape.setZIndex(zIndex);
        shape.setVisible(true);

        shape.setHasOutline(true);

        shape.setStyle(mapLine.getStyle());
        return new ShapeMapObject(shape);
    }

    /**
     * Runs once the view has been laid out: marks the map initialized, sets up the location
     * overlay, moves all delayed items to the map, then restores the camera and releases the
     * loaded runnables.
     */
    private void setUpMap() {
        if (mapView == null) {
            return;
        }

        // Set first, so the moveCamera calls below apply their event instead of storing it again.
        isMapInitialized = true;

        // Reused when setUpMap runs again; enabled or disabled according to the flag, then added
        // to the overlay manager.
        if (myLocationOverlay == null) {
            myLocationOverlay = new LocationOverlay(requireContext(), mapView);
        }
        if (isMyLocationEnabled) {
            myLocationOverlay.enableMyLocation();
        } else {
            myLocationOverlay.disableMyLocation();
        }
        mapView.overlayManager.add(myLocationOverlay);

        // Keys are collected and removed after each loop, because removing from a map while
        // iterating its entrySet would fail.
        final LinkedList<String> toBeRemoved = new LinkedList<>();

        for (Map.Entry<String, AbstractMapMarker> entry : delayedMarkerMapLocations.entrySet()) {
            entry.getValue().addToMap(context, mapView);
            addedMarkerMapLocations.put(entry.getKey(), entry.getValue());
            toBeRemoved.add(entry.getKey());
        }
        for (String uid : toBeRemoved) {
            delayedMarkerMapLocations.remove(uid);
        }

        toBeRemoved.clear();

        for (Map.Entry<String, AbstractMapMarker> entry : delayedMarkerMapJourneys.entrySet()) {
            entry.getValue().addToMap(context, mapView);
            addedMarkerMapJourneys.put(entry.getKey(), entry.getValue());
            toBeRemoved.add(entry.getKey());
        }
        for (String uid : toBeRemoved) {
            delayedMarkerMapJourneys.remove(uid);
        }

        final LinkedList<MapShape> toBeRemovedShapes = new LinkedList<>();
        for (Map.Entry<MapShape, AbstractMapShape> entry : delayedMapObjects.entrySet()) {
            entry.getValue().build(context, mapView);
            addedMapObjects.put(entry.getKey(), entry.getValue());
            toBeRemovedShapes.add(entry.getKey());
        }
        for (MapShape mapShape : toBeRemovedShapes) {
            delayedMapObjects.remove(mapShape);
        }

        // A queued provider that already has an overlay is only taken off the queue, never added
        // twice.
        final LinkedList<TileUrlProvider> toBeRemovedLayers = new LinkedList<>();
        for (TileUrlProvider mapLayer : delayedTileOverlayMap) {
            if (!addedTileOverlayMap.containsKey(mapLayer)) {
                final TileOverlay overlay = createTilesOverlay(mapLayer);
                mapView.overlayManager.add(overlay);
                addedTileOverlayMap.put(mapLayer, overlay);
                mapLayer.setEnabled(true);
            }
            toBeRemovedLayers.add(mapLayer);
        }
        for (TileUrlProvider mapLayer : toBeRemovedLayers) {
            delayedTileOverlayMap.remove(mapLayer);
        }

        // The camera move's callback releases the loaded runnables, so queued work runs only after
        // the first camera position is set.
        final Runnable moveCallback = this::runMapLoadedRunnables;
        if (cameraPosition != null && this.cameraEvent == null) {
            setCameraParameters(cameraPosition, moveCallback);
        } else if (cameraEvent != null) {
            moveCamera(cameraEvent, moveCallback);
        } else {
            moveCallback.run();
        }

        // Re-applies the stored mode now that the view exists, along with tilt and rotation from
        // the configuration.
        setMapMode(mapMode);
        setTiltEnabled(configuration.isTiltEnabled());
        setRotationEnabled(configuration.isRotationEnabled());
    }

    /**
     * Reports taps and long taps as MapClickEvent, with the boolean set for long taps; nothing is
     * reported without a callback.
     */
    public class MapClickListener implements OnMapClickListener, OnMapLongClickListener {
        @Override
        public void onMapClick(GeoPoint point) {
            if (callback != null) {
                callback.onMapClicked(new MapClickEvent(point, false));
            }
        }

        @Override
        public void onMapLongClick(GeoPoint point) {
            if (callback != null) {
                callback.onMapLongClicked(new MapClickEvent(point, true));
            }
        }
    }

    /**
     * Journey markers are checked before location markers; returns true when a callback received
     * the click, and false so the view can handle it otherwise.
     */
    public class MarkerClickListener implements OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(MapOverlay marker) {
            // The overlay must be a HaconMarker for its position to be read below.
            final MatchingJourney journey = findJourneyToOverlay(marker);
            if (journey != null && callback != null) {
                callback.onJourneyClicked(new JourneyGeoEvent(((HaconMarker) marker).position, journey));
                return true;
            }
            final LocationParams params = findLocationParamsToOverlay(marker);
            // Unknown overlays, or no callback, are left unhandled.
            if (params == null || callback == null) {
                return false;
            }
            callback.onLocationClicked(new LocationGeoEvent(params.getLocation(), params));
            return true;
        }
    }

    /**
     * Reports the visible bounds with the new zoom and bearing whenever the camera changes.
     */
    public class CameraChangeListener implements OnCameraChangeListener {
        @Override
        public void onCameraChange(GeoPoint center, int zoomLevel, float bearing) {
            // Nothing is sent while getBounds cannot project the corners.
            final GeoPoint[] bounds = getBounds();
            if (callback != null && bounds != null) {
                callback.onCameraChange(new ZoomPositionBuilderImpl().setBoundsValue(bounds)
                        .setZoomValue((float) zoomLevel).setBearingValue(bearing));
            }
        }
    }

    /**
     * Static with a weak reference, so the view's layout listener does not keep the fragment
     * reachable.
     */
    public static class MapReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public final MapView mapView;
        public MapEventCallback callback;
        /**
         * Cleared once the fragment has been garbage collected; onGlobalLayout then does nothing.
         */
        public final WeakReference<HaconMapComponent> componentRef;

        public MapReadyListener(MapView mapView, MapEventCallback callback, HaconMapComponent componentRef) {
            this.mapView = mapView;
            this.callback = callback;
            this.componentRef = new WeakReference<>(componentRef);

        }

        @Override
        public void onGlobalLayout() {
            // One-shot: removed at the first layout, so setUpMap runs only once per listener.
            mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            final HaconMapComponent mapComponent = this.componentRef.get();
            // If the fragment is gone or not added, setUpMap is skipped and onMapReady is not
            // sent.
            if (mapComponent == null || !mapComponent.isAdded()) {
                return;
            }
            mapComponent.setUpMap();
            if (callback != null) {
                callback.onMapReady();
            }
        }
    }
}
