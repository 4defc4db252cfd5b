/*
 * Implements MapComponent as a Fragment that keeps the asked-for map state in fields (camera
 * limits, layers, markers, shapes, own position) and applies it to a GoogleMapWrapper. In
 * onViewCreated, MapReadyListener stores the map, setUpMap applies the layers and the initial box,
 * and the callback is told. After that, a posted runMapLoaded marks the map loaded, runs the
 * waiting runnables and then any pending camera event. Camera moves, box fitting and the pixel
 * conversions all work in Web Mercator units, where the world spans 0 to 1 on each axis. A posted
 * runOnDestroy lets go of the map again.
 */
package de.talnolor.googlemap.component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.TileProvider
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.data.Location
import de.talnolor.data.MapGeometry
import de.talnolor.data.MatchingJourney
import de.talnolor.googlemap.R
import de.talnolor.maps.LocationParams
import de.talnolor.maps.MapAnimationCallback
import de.talnolor.maps.MapShape
import de.talnolor.maps.NearbyJourneyParams
import de.talnolor.maps.TileUrlProvider
import de.talnolor.maps.component.BearingUpdateMode
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapData
import de.talnolor.maps.events.CameraEvent
import de.talnolor.maps.events.GeoEvent
import de.talnolor.maps.listener.MapEventCallback
import de.talnolor.maps.marker.MapMarker
import de.talnolor.maps.pojo.MapMode
import talnolor.GoogleMapWrapper
import talnolor.TileOverlayWrapper
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.tan

/**
 * The map renderer on Google Maps (created by name through the map component factory): the
 * camera, markers, shapes, tile layers and the own position, kept on a [GoogleMapWrapper].
 */
class GoogleMapComponent(
    val mapContext: Context,
    val configuration: MapConfiguration?
) : Fragment(), MapComponent {

    /** The map once it is ready; null before and after the fragment's life. */
    private var googleMap: GoogleMapWrapper? = null

    /**
     * Receives map-ready, camera, tap and geometry events; it may be null, and each call site
     * checks for that.
     */
    @JvmField
    var callback: MapEventCallback? = null

    /** A camera event asked for before the fragment was added; run once the map has loaded. */
    @JvmField
    var pendingCameraEvent: CameraEvent? = null

    /**
     * Tasks posted here run on the main thread after the current call returns, which defers the
     * load, destroy and layer-refresh steps.
     */
    private val mapHandler = Handler(Looper.getMainLooper())
    /**
     * Filled by runWhenMapIsLoaded while mapLoaded is false, and emptied by runMapLoaded. Because
     * runOnDestroy sets mapLoaded back to false, runnables queue again after destruction.
     */
    private val mapLoadedRunnables = mutableListOf<Runnable>()
    private var mapLoaded = false

    private var mapMode: MapMode? = null
    private var initialBoundingBox: GeoRect? = null
    private var maxBoundingBox: GeoRect? = null
    /**
     * Every zoom() result is clamped to minZoomLevel..maxZoomLevel, which is 2 to 21 unless it is
     * set.
     */
    private var maxZoomLevel = 21f
    private var minZoomLevel = 2f
    private var tiltEnabled = false
    private var rotationEnabled = false
    private var blockingCameraInteraction = true
    private var indoorEnabled = false
    private var myLocationEnabled = true
    private var bearingUpdateMode: BearingUpdateMode? = null
    private var paddingLeft = 0
    private var paddingTop = 0
    private var paddingRight = 0
    private var paddingBottom = 0

    /**
     * Insertion-ordered, so getAddedLocations lists locations in the order they were added; adding
     * a marker for the same location again replaces its entry.
     */
    private val locationMarkers = linkedMapOf<Location, GoogleMapMarker>()
    private val journeyMarkers = linkedMapOf<MatchingJourney, GoogleMapMarker>()
    private val shapes = mutableListOf<MapShape>()
    private val mapDatas = mutableListOf<MapData>()
    private val geometries = mutableListOf<MapGeometry>()
    /**
     * A null value marks a layer registered while there was no map. setUpMap and clear give every
     * key a fresh overlay.
     */
    private val tileOverlays = linkedMapOf<TileUrlProvider, TileOverlayWrapper?>()

    /**
     * Falls back to the context passed to the constructor when the fragment has none, so resources
     * and display metrics can still be read.
     */
    override fun getContext(): Context = super.getContext() ?: mapContext

    /**
     * A plain container whose width and height are what fromPixels, toPixels and boxPosition
     * measure against.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    /**
     * The map is stored and set up synchronously here, but mapLoaded becomes true only in the
     * posted runMapLoaded. The map-ready callback therefore sees isMapLoaded() as false.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The renderer stand-in is ready at once; the listener stores the map, sets it up and
        // tells the callback.
        MapReadyListener().onMapReady(GoogleMapWrapper(GoogleMap()))
        mapHandler.post { runMapLoaded(this) }
    }

    override fun onDestroy() {
        // Posted, so the map is cleared and dropped only after super.onDestroy has returned.
        mapHandler.post { runOnDestroy(this) }
        super.onDestroy()
    }

    fun getGoogleMap(): GoogleMapWrapper? = googleMap

    fun setGoogleMap(map: GoogleMapWrapper?) {
        googleMap = map
    }

    /** Brings the new map to the state asked for so far: layers, own position and camera. */
    fun setUpMap() {
        // Without a map there is nothing to set up; MapReadyListener calls this right after
        // storing one.
        val map = googleMap ?: return
        map.isMyLocationEnabled = myLocationEnabled
        // Layers added before the map existed get their overlays now, in the order they were
        // added.
        for (provider in tileOverlays.keys.toList()) {
            tileOverlays[provider] = map.addTileOverlay(tileOverlayOptions(provider))
        }
        // The fragment is added by now, so zoom moves the camera rather than storing a pending
        // event.
        initialBoundingBox?.let { zoom(ZoomPositionBuilder().setBoundsValue(it.lowerLeft, it.upperRight)) }
    }

    /** Tells the callback where the camera now is. */
    fun notifyCameraChange() {
        // Nothing is reported while there is no map.
        val position = googleMap?.cameraPosition ?: return
        callback?.onCameraChange(
            ZoomPositionBuilder()
                .setCenterPoint(GeoPoint(position.target.latitude, position.target.longitude))
                .setZoomValue(position.zoom)
                .setBearingValue(position.bearing)
                .setTiltValue(position.tilt)
        )
    }

    override fun getMapFragment(): Fragment = this

    override fun isMapLoaded(): Boolean = mapLoaded

    /**
     * Once the map is loaded the runnable runs at once on the caller's thread; before that it is
     * queued and runs in order with the others.
     */
    override fun runWhenMapIsLoaded(runnable: Runnable) {
        if (mapLoaded) {
            runnable.run()
        } else {
            mapLoadedRunnables.add(runnable)
        }
    }

    override fun setMapCallback(callback: MapEventCallback?) {
        this.callback = callback
    }

    /**
     * 0 when there is no map yet.
     */
    override fun getZoomLevel(): Float = googleMap?.cameraPosition?.zoom ?: 0f

    override fun getCenter(): GeoPoint? =
        googleMap?.cameraPosition?.target?.let { GeoPoint(it.latitude, it.longitude) }

    override fun zoom(builder: ZoomPositionBuilder) {
        val map = googleMap
        // Before the map exists or the fragment is added, only the newest request is kept;
        // runPendingZoom replays it after loading.
        if (map == null || !isAdded) {
            pendingCameraEvent = builder
            return
        }
        // Each field the builder leaves null keeps the camera's current value.
        val current = map.cameraPosition
        // Two or more points are a box to show whole, as the other renderer does: its center at
        // the zoom that fits it, not the midpoint of the first two at the builder's zoom.
        val box = builder.bounds.filterNotNull().takeIf { it.size > 1 && !builder.zoomCurrentPosition }
            ?.let { boxPosition(it, builder.padding ?: context.resources.getDimensionPixelOffset(R.dimen.haf_map_padding)) }
        // Without a center from the builder, the camera's own target is used.
        val center = builder.center ?: getCenter()
        // Order of choice: the box center, then the center, then the current target.
        val target = box?.first ?: center?.let { LatLng(it.latitude, it.longitude) } ?: current.target
        // For example, a builder zoom of 25 with the default limits gives 21, and a box of no
        // extent (infinite zoom) also gives maxZoomLevel.
        val zoom = (box?.second ?: builder.zoom ?: current.zoom).coerceIn(minZoomLevel, maxZoomLevel)
        val update = CameraUpdateFactory.newCameraPosition(
            CameraPosition(target, zoom, builder.tilt ?: current.tilt, builder.bearing ?: current.bearing)
        )
        // The animated path reports the end through FinishCallback, which on finish or cancel runs
        // the empty runnable, then the builder's callback, then notifyCameraChange.
        if (builder.isAnimated) {
            val animation = CameraAnimation(this) {}
            map.animateCamera(update, CameraAnimation.FinishCallback(animation, builder.callback))
        } else {
            // The immediate path keeps the same order as the animated one: builder callback first,
            // then the camera report.
            map.moveCamera(update)
            builder.callback?.animationFinished()
            notifyCameraChange()
        }
    }

    /**
     * Returns to the initial box; without one it does nothing.
     */
    override fun resetViewport() {
        initialBoundingBox?.let { zoom(ZoomPositionBuilder().setBoundsValue(it.lowerLeft, it.upperRight)) }
    }

    override fun setInitialBoundingBox(box: GeoRect?) {
        initialBoundingBox = box
    }

    override fun setMaxBoundingBox(box: GeoRect?) {
        maxBoundingBox = box
    }

    override fun getMaxBoundingBox(): GeoRect? = maxBoundingBox

    override fun setMaxZoomLevel(maxZoomLevel: Float) {
        this.maxZoomLevel = maxZoomLevel
    }

    override fun setMinZoomLevel(minZoomLevel: Float) {
        this.minZoomLevel = minZoomLevel
    }

    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        paddingLeft = left
        paddingTop = top
        paddingRight = right
        paddingBottom = bottom
    }

    override fun isTiltEnabled(): Boolean = tiltEnabled

    override fun setTiltEnabled(enabled: Boolean) {
        tiltEnabled = enabled
    }

    override fun isRotationEnabled(): Boolean = rotationEnabled

    override fun setRotationEnabled(enabled: Boolean) {
        rotationEnabled = enabled
    }

    override fun setBlockingCameraInteraction(blockingCameraInteraction: Boolean) {
        this.blockingCameraInteraction = blockingCameraInteraction
    }

    override fun setIndoorEnabled(enabled: Boolean) {
        indoorEnabled = enabled
    }

    /** World size in pixels at the camera's zoom (Web Mercator, 256 px tiles). */
    private fun worldSize(): Double =
        256.0 * context.resources.displayMetrics.density * 2.0.pow(getZoomLevel().toDouble())

    /**
     * Maps longitude -180..180 to 0..1; for example 0° gives 0.5 and 90° gives 0.75.
     */
    private fun mercatorX(longitude: Double): Double = (longitude + 180.0) / 360.0

    /**
     * Maps latitude to 0 at the north edge (about 85.05°) through 0.5 at the equator to 1 at the
     * south edge, so y grows southward.
     */
    private fun mercatorY(latitude: Double): Double =
        (1.0 - ln(tan(latitude * PI / 180.0) + 1.0 / kotlin.math.cos(latitude * PI / 180.0)) / PI) / 2.0

    /**
     * The center of the box around [points] and the largest zoom at which the box, with [padding]
     * pixels on each side, fits the view (before layout, the screen).
     */
    private fun boxPosition(points: List<GeoPoint>, padding: Int): Pair<LatLng, Float> {
        val metrics = context.resources.displayMetrics
        // Padding is taken off both sides, and the result is at least 1 pixel so the division
        // below never has a zero or negative width. For example, 1080 px with 48 px padding leaves
        // 984.
        val width = ((view?.width?.takeIf { it > 0 } ?: metrics.widthPixels) - 2 * padding).coerceAtLeast(1)
        val height = ((view?.height?.takeIf { it > 0 } ?: metrics.heightPixels) - 2 * padding).coerceAtLeast(1)
        val west = mercatorX(points.minOf { it.longitude })
        val east = mercatorX(points.maxOf { it.longitude })
        // Because y grows southward, the northernmost latitude gives the smaller y, so south -
        // north is positive.
        val north = mercatorY(points.maxOf { it.latitude })
        val south = mercatorY(points.minOf { it.latitude })
        // A box of no extent gives an infinite zoom, which the caller caps at the max zoom level.
        val tile = 256.0 * metrics.density
        // The smaller of the two axis zooms is taken so the box fits both ways. For example, at
        // density 1 a box 90° wide is 0.25 of the world; 984 / (256 × 0.25) ≈ 15.4, and log2 of
        // that is about 3.9.
        val zoom = min(log2(width / (tile * (east - west))), log2(height / (tile * (south - north))))
        // The center latitude is the inverse projection of the mean Mercator y, not the mean of
        // the two latitudes, so tall boxes are centered as drawn.
        val latitude = atan(kotlin.math.sinh(PI * (1.0 - (north + south)))) * 180.0 / PI
        return LatLng(latitude, (west + east) / 2.0 * 360.0 - 180.0) to zoom.toFloat()
    }

    override fun fromPixels(xPx: Float, yPx: Float): GeoPoint? {
        val center = googleMap?.cameraPosition?.target ?: return null
        val view = view ?: return null
        // For example, at density 2 and zoom 10 the world is 256 × 2 × 1024 = 524288 px wide, so a
        // tap 100 px right of center lies about 0.069° further east.
        val size = worldSize()
        val x = mercatorX(center.longitude) + (xPx - view.width / 2.0) / size
        val y = mercatorY(center.latitude) + (yPx - view.height / 2.0) / size
        // Inverts mercatorY: y = 0.5 gives latitude 0.
        val latitude = atan(kotlin.math.sinh(PI * (1.0 - 2.0 * y))) * 180.0 / PI
        return GeoPoint(latitude, x * 360.0 - 180.0)
    }

    override fun toPixels(point: GeoPoint?, inOutReuse: Point?): Point? {
        val center = googleMap?.cameraPosition?.target ?: return null
        val view = view ?: return null
        if (point == null) return null
        val size = worldSize()
        // The given Point is filled and returned when there is one, so callers can avoid an
        // allocation; each coordinate is truncated toward zero.
        val result = inOutReuse ?: Point()
        result.x = ((mercatorX(point.longitude) - mercatorX(center.longitude)) * size + view.width / 2.0).toInt()
        result.y = ((mercatorY(point.latitude) - mercatorY(center.latitude)) * size + view.height / 2.0).toInt()
        return result
    }

    override fun getMapMode(): MapMode? = mapMode

    override fun setMapMode(mapMode: MapMode?) {
        this.mapMode = mapMode
    }

    /**
     * The layer's alpha is turned into the renderer's transparency: an alpha of 0.8 gives 0.2.
     */
    private fun tileOverlayOptions(provider: TileUrlProvider): TileOverlayOptions =
        TileOverlayOptions()
            .tileProvider(UrlTileSource(provider))
            .zIndex(provider.zIndex)
            .transparency(1f - provider.alpha)

    override fun addLayer(mapLayer: TileUrlProvider) {
        val map = googleMap
        // With no map yet, the layer is only registered; setUpMap adds its overlay later.
        if (map == null) {
            tileOverlays[mapLayer] = null
            return
        }
        loadTileOverlay(this, mapLayer, tileOverlayOptions(mapLayer))
    }

    override fun updateLayer(mapLayer: TileUrlProvider) {
        // Layers without an overlay are skipped. The refresh is posted, and updateLayer checks
        // again that the overlay is still registered.
        val overlay = tileOverlays[mapLayer] ?: return
        mapHandler.post { updateLayer(this, overlay) }
    }

    override fun removeLayer(mapLayer: TileUrlProvider) {
        // Removes the overlay from the map when it has one; a layer registered before the map
        // existed has none.
        tileOverlays.remove(mapLayer)?.remove()
    }

    override fun setMyLocationEnabled(enabled: Boolean) {
        // Stored so setUpMap can apply it to a later map, and applied at once when a map exists.
        myLocationEnabled = enabled
        googleMap?.isMyLocationEnabled = enabled
    }

    override fun setBearingUpdateMode(mode: BearingUpdateMode?) {
        bearingUpdateMode = mode
    }

    override fun setAlternateMyLocationIcon(iconResId: Int, arrowIconResId: Int) {}

    /**
     * Drops all markers, shapes, map data, geometries and everything on the map, then rebuilds an
     * overlay for each registered layer so layers outlive clear. Without a map they are reset to
     * null and wait for setUpMap.
     */
    override fun clear() {
        locationMarkers.clear()
        journeyMarkers.clear()
        shapes.clear()
        mapDatas.clear()
        geometries.clear()
        googleMap?.clear()
        for (provider in tileOverlays.keys.toList()) {
            tileOverlays[provider] = googleMap?.addTileOverlay(tileOverlayOptions(provider))
        }
    }

    /**
     * The marker is keyed by its location; a marker already held for an equal location is
     * replaced.
     */
    override fun addMarker(params: LocationParams): MapMarker =
        GoogleMapMarker(params, null, GeoPoint(params.location)).also { locationMarkers[params.location] = it }

    /**
     * A journey marker starts without a position.
     */
    override fun addMarker(params: NearbyJourneyParams): MapMarker =
        GoogleMapMarker(null, params, null).also { journeyMarkers[params.journey] = it }

    /**
     * GoogleMapMarker does not override equals, so this asks whether this very marker object is
     * one of the journey markers.
     */
    override fun hasJourneyMarker(mapMarker: MapMarker?): Boolean = journeyMarkers.containsValue(mapMarker)

    override fun removeMarker(location: Location?) {
        locationMarkers.remove(location)
    }

    override fun removeMarker(journey: MatchingJourney?) {
        journeyMarkers.remove(journey)
    }

    override fun getAddedLocations(): List<Location> = locationMarkers.keys.toList()

    override fun addShape(mapShape: MapShape) {
        shapes.add(mapShape)
    }

    override fun removeShape(mapShape: MapShape?) {
        shapes.remove(mapShape)
    }

    override fun addMapData(mapData: MapData) {
        mapDatas.add(mapData)
        mapData.mapShapes.forEach { addShape(it) }
        // The cast holds because addMarker(LocationParams) always returns a GoogleMapMarker; the
        // flag marks the marker as coming from map data.
        mapData.locations.forEach { (addMarker(it) as GoogleMapMarker).setInMapData(true) }
    }

    override fun hasMapData(mapData: MapData?): Boolean = mapDatas.contains(mapData)

    override fun removeMapData(mapData: MapData?) {
        // Map data that was never added, or is null, leaves shapes and markers untouched.
        if (mapData == null || !mapDatas.remove(mapData)) return
        mapData.mapShapes.forEach { removeShape(it) }
        mapData.locations.forEach { removeMarker(it.location) }
    }

    override fun addMapGeometry(geometry: MapGeometry) {
        geometries.add(geometry)
    }

    override fun removeMapGeometry(geometry: MapGeometry?) {
        geometries.remove(geometry)
    }

    /** Gives the tiles of a [TileUrlProvider] to the renderer; the stand-in loads no images. */
    private class UrlTileSource(val provider: TileUrlProvider) : TileProvider {
        /**
         * When the provider gives no URL for these coordinates the renderer gets NO_TILE;
         * otherwise it gets a tile of the provider's size with no data.
         */
        override fun getTile(x: Int, y: Int, zoom: Int): Tile =
            if (provider.getTileUrl(x, y, zoom) == null) TileProvider.NO_TILE
            else Tile(provider.tileWidth, provider.tileHeight, null)
    }

    /** A marker of a location or a journey, holding its state. */
    private class GoogleMapMarker(
        private val locationParams: LocationParams?,
        private val journeyParams: NearbyJourneyParams?,
        private var position: GeoPoint?
    ) : MapMarker {
        private var rotation = 0f
        private var title: String? = locationParams?.title
        private var draggable = false
        private var alpha = 1f
        private var flat = false
        /**
         * Taken from the location params, else from the journey params as a float, else 0.
         */
        private var zIndex = locationParams?.zIndex ?: journeyParams?.zIndex?.toFloat() ?: 0f
        private var inMapData = false
        private var selected = locationParams?.selected ?: false
        private var visible = true
        private var valid = true

        override fun getJourneyParams(): NearbyJourneyParams? = journeyParams
        override fun getLocationParams(): LocationParams? = locationParams
        override fun getPosition(): GeoPoint? = position
        override fun setPosition(point: GeoPoint?) { position = point }
        override fun getRotation(): Float = rotation
        override fun setRotation(rotation: Float) { this.rotation = rotation }
        override fun getTitle(): String? = title
        override fun setTitle(title: String?) { this.title = title }
        override fun isDraggable(): Boolean = draggable
        override fun setDraggable(draggable: Boolean) { this.draggable = draggable }
        override fun getAlpha(): Float = alpha
        override fun setAlpha(alpha: Float) { this.alpha = alpha }
        override fun isFlat(): Boolean = flat
        override fun setFlat(flat: Boolean) { this.flat = flat }
        override fun getZIndex(): Float = zIndex
        override fun setZIndex(index: Float) { zIndex = index }
        override fun isInMapData(): Boolean = inMapData
        override fun setInMapData(inMapData: Boolean) { this.inMapData = inMapData }
        override fun isSelected(): Boolean = selected
        override fun setSelected(selected: Boolean, context: Context?) { this.selected = selected }
        /**
         * markInvalid is permanent, so an invalidated marker stays hidden whatever setVisible
         * says.
         */
        override fun isVisible(): Boolean = visible && valid
        override fun setVisible(visible: Boolean) { this.visible = visible }
        override fun markInvalid() { valid = false }
        override fun setAnchor(x: Float, y: Float) {}
        override fun setArrow(arrowImage: Bitmap?) {}
        override fun setIcon(resourceId: Int) {}
        override fun setIcon(icon: Bitmap?) {}
    }

    /** Stores the ready map, sets it up and tells the callback. */
    inner class MapReadyListener {
        val outer: GoogleMapComponent
            get() = this@GoogleMapComponent

        /**
         * The map is stored before setUpMap, which reads it, and the callback is told last, when
         * layers and camera are already set.
         */
        fun onMapReady(map: GoogleMapWrapper) {
            outer.setGoogleMap(map)
            outer.setUpMap()
            outer.callback?.onMapReady()
        }
    }

    /** Taps on the map, checked against the own position by [NearbyLocationCallback]. */
    inner class MapClickListener {
        val mapComponent: GoogleMapComponent
            get() = this@GoogleMapComponent

        /** A plain tap on the map at [latLng]; nothing is reported without a position. */
        fun handleMapClick(latLng: LatLng?) {
            // A tap without coordinates is dropped.
            if (latLng == null) return
            callback?.onMapClicked(GeoEvent(GeoPoint(latLng.latitude, latLng.longitude)))
        }
    }

    /** A camera animation: [runnable] runs when it ends, then [owner] reports the camera. */
    class CameraAnimation(@JvmField val owner: GoogleMapComponent, @JvmField val runnable: Runnable) {

        class FinishCallback(
            @JvmField val captured: CameraAnimation,
            @JvmField val animationCallback: MapAnimationCallback?
        ) : GoogleMapWrapper.AnimationFinishListener {
            override fun onFinish() = finish()

            override fun onCancel() = finish()

            /**
             * Runs for both finish and cancel: the animation's own runnable first, then the
             * caller's callback, then the camera report.
             */
            private fun finish() {
                captured.runnable.run()
                animationCallback?.animationFinished()
                captured.owner.notifyCameraChange()
            }
        }
    }

    /** A camera move waiting for the map; [onFinished] runs after it. */
    class CameraMoveTask(
        @JvmField val mapComponent: GoogleMapComponent,
        @JvmField val googleMap: GoogleMapWrapper,
        @JvmField val cameraEvent: CameraEvent?,
        @JvmField val onFinished: Runnable
    ) {
        /**
         * Only cancel() sets this, and it never resets.
         */
        var isCanceled = false
            private set

        fun cancel() {
            isCanceled = true
        }
    }

    /** Where an animated camera move takes its finish callback from. */
    fun interface AnimationSource {
        fun getCallback(): MapAnimationCallback?
    }

    /** Animates the camera of [map]; [fallback] runs when there is no update to animate. */
    class CameraMover(
        @JvmField val map: GoogleMapWrapper,
        @JvmField val animationSource: AnimationSource,
        @JvmField val fallback: Runnable
    ) {
        class AnimationListener(
            @JvmField val mover: CameraMover,
            @JvmField val callback: MapAnimationCallback?
        ) : GoogleMapWrapper.AnimationFinishListener {
            /**
             * Finish and cancel both count as a finished animation for the callback.
             */
            override fun onFinish() {
                callback?.animationFinished()
            }

            override fun onCancel() {
                callback?.animationFinished()
            }
        }
    }

    companion object {

        /** Refreshes a tile layer by dropping its cached tiles. */
        @JvmStatic
        fun updateLayer(component: GoogleMapComponent, overlay: TileOverlayWrapper) {
            // The overlay may have been removed, or replaced by clear, between posting and
            // running; a stale overlay is left alone.
            if (component.tileOverlays.containsValue(overlay)) {
                overlay.clearTileCache()
            }
        }

        @JvmStatic
        fun notifyCameraChangeAction(component: GoogleMapComponent) {
            component.notifyCameraChange()
        }

        /** Marks the map loaded and runs what waited for it, then a pending camera event. */
        @JvmStatic
        fun runMapLoaded(component: GoogleMapComponent) {
            // mapLoaded is set first, so runnables that call runWhenMapIsLoaded run at once
            // instead of joining the queue. The queue is copied and cleared before running, so a
            // second runMapLoaded does not run them again.
            component.mapLoaded = true
            val runnables = component.mapLoadedRunnables.toList()
            component.mapLoadedRunnables.clear()
            runnables.forEach { it.run() }
            // The pending camera event comes last, after everything that waited for the load.
            runPendingZoom(component)
        }

        /** The map reported it has loaded. */
        @JvmStatic
        fun dispatchGeoFeatureClickC(component: GoogleMapComponent, map: Any?) {
            // Calls runMapLoaded again; only a camera event pending since the first call does
            // anything new.
            runMapLoaded(component)
        }

        @JvmStatic
        fun runPendingZoom(component: GoogleMapComponent) {
            val event = component.pendingCameraEvent ?: return
            // Cleared before zoom, so if zoom has to store the event again, the new value is not
            // erased.
            component.pendingCameraEvent = null
            component.zoom(event.toZoomPositionBuilder())
        }

        /** Lets go of the map when the fragment is destroyed. */
        @JvmStatic
        fun runOnDestroy(component: GoogleMapComponent) {
            // Clears and drops the map and resets mapLoaded, so later calls queue again and zoom
            // requests become pending.
            component.googleMap?.clear()
            component.googleMap = null
            component.mapLoaded = false
        }

        /** A tapped map feature: a geometry is reported to the callback. */
        @JvmStatic
        fun onFeatureClicked(component: GoogleMapComponent, feature: Any?) {
            // Only MapGeometry features are reported; anything else is ignored.
            if (feature is MapGeometry) {
                component.callback?.onMapGeometryClicked(feature)
            }
        }

        @JvmStatic
        fun runMoveCameraCallbacks(first: Runnable, second: Runnable) {
            // Always in this order: first, then second.
            first.run()
            second.run()
        }

        @JvmStatic
        fun loadTileOverlay(component: GoogleMapComponent, provider: TileUrlProvider, options: TileOverlayOptions) {
            val map = component.googleMap
            // Without a map a null overlay is stored, which setUpMap or clear fills once a map
            // exists.
            component.tileOverlays[provider] = map?.addTileOverlay(options)
        }
    }
}
