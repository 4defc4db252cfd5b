/*
 * Shows walk-distance circles around the device's current position on a map, keeping the visible
 * set in step with location, zoom level and map state. attach must run first: it observes zoom and
 * map state and, while the lifecycle is started, collects device positions into the shared
 * positioning field, recomputing the visible circles on each change. updateVisibleCircles posts
 * the filtered list to visibleCircles, which getItems hands to the base class, and load turns each
 * item into map data through createMapData. release removes the zoom observer again.
 */
package talnolor

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import de.talnolor.data.Location
import de.talnolor.mapcore.R
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.MapCircle
import de.talnolor.maps.ShapeStyle
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapData
import de.talnolor.maps.pojo.calculateRadius
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.LocationServiceRequest
import de.talnolor.utils.EARTH_RADIUS
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.TalnolorTextUtils

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch

import kotlin.math.roundToInt

class WalkAreaCirclesProvider(
    private val config: MapConfiguration,
    private val zoomLevel: LiveData<Float>,
    private val mapState: LiveData<MobilityMapState>
) : LocationsProvider<MapWalkCircle, MapData>() {

    /**
     * Written only through postValue, so updates may come from any thread and only the latest
     * posted list is delivered.
     */
    private val mutableVisibleCircles = MutableLiveData<List<MapWalkCircle>>()
    val visibleCircles: LiveData<List<MapWalkCircle>> = this.mutableVisibleCircles

    val isEnabled = true

    /**
     * Latest device position from positioningFlow; while it is null, no circles are shown.
     */
    private var positioning: GeoPositioning? = null

    /**
     * Held in one field so attach and release pass the same reference to observe and
     * removeObserver.
     */
    private val circlesObserver = ::updateVisibleCircles

    override fun getItems(): LiveData<List<MapWalkCircle>> = visibleCircles

    override suspend fun load(item: MapWalkCircle, context: Context): MapData = createMapData(item, context)

    override fun attach(context: Context, lifecycleOwner: LifecycleOwner, onItemsAdded: (Set<MapData>) -> Unit, onItemsRemoved: (Set<MapData>) -> Unit) {
        super.attach(context, lifecycleOwner, onItemsAdded, onItemsRemoved)

        // Every zoom change recomputes the circles for the new zoom level.
        zoomLevel.observe(lifecycleOwner, circlesObserver)
        mapState.observe(lifecycleOwner) {
            // Disabling clears the circles at once, while enabling does not redraw here; the next
            // zoom or position update does.
            if (!it.walkCirclesEnabled) {
                mutableVisibleCircles.postValue(emptyList())
            }
        }

        lifecycleOwner.lifecycleScope.launch {
            // Collection restarts each time the owner reaches STARTED and is cancelled below it,
            // which closes the flow and cancels the location request.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                positioningFlow(context).collect {
                    positioning = it
                    // A new position triggers a recompute only once the zoom level has a value.
                    zoomLevel.value?.let { it ->
                        updateVisibleCircles(it)
                    }
                }
            }
        }
    }

    override fun release() {
        super.release()
        // The mapState observer and the position collection are bound to the lifecycle owner and
        // end when it is destroyed.
        zoomLevel.removeObserver(circlesObserver)
    }

    suspend fun createMapData(talnolorObject: Any, context: Context): MapData {
        // Throws ClassCastException for anything other than a MapWalkCircle.
        val walkCircle = talnolorObject as MapWalkCircle
        val icon = GraphicUtils.getDrawableByName(context, config.walkCircles?.iconResName)
        val lineWidth = context.resources.getDimensionPixelSize(R.dimen.haf_map_circle_width).toFloat()
        // A missing label resource yields an empty label.
        val label = TalnolorTextUtils.getResourceStringByName(context, walkCircle.circle.textResName, "") ?: ""
        val radius = walkCircle.circle.calculateRadius()
        val bitmap = GraphicUtils.createScaledLabeledBitmap(
            icon,
            label,
            context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_walk_circle_max_width),
            TextPaint().apply {
                color = context.getColor(R.color.haf_text_marker_label)
                textAlign = Paint.Align.CENTER
                typeface = Typeface.DEFAULT_BOLD
                // Zero x and y offsets centre the shadow on the glyphs, drawing a halo around the
                // text.
                setShadowLayer(context.resources.getDimension(R.dimen.haf_text_stroke), 0f, 0f, context.getColor(R.color.haf_text_neutral))
                textSize = context.resources.getDimension(R.dimen.haf_t6_fixed)
            },
            context.resources.getDimension(R.dimen.haf_map_marker_label_margin),
            0.5f
        )
        // Radius converted to micro-degrees of latitude, so the label sits on the circle's northern edge
        val latitudeOffset = (1000000 * radius / EARTH_RADIUS * 57.29577951308232).roundToInt()

        // For a radius of EARTH_RADIUS / 1000, the offset above is 1e6 × 0.001 × 57.2958 ≈ 57296
        // micro-degrees. Both circles share centre and radius: a solid stroke at zIndex 0 lies
        // under a dashed stroke at zIndex 1.
        return MapData(
            mapShapes = listOf(
                MapCircle(
                    center = walkCircle.center,
                    radius = radius,
                    colorBg = context.getColor(R.color.haf_map_circle_stroke_bg),
                    width = lineWidth,
                    style = ShapeStyle.SOLID_STROKED,
                    zIndex = 0
                ),
                MapCircle(
                    center = walkCircle.center,
                    radius = radius,
                    colorBg = context.getColor(R.color.haf_map_circle_stroke),
                    width = lineWidth,
                    style = ShapeStyle.DASHED_STROKED,
                    zIndex = 1
                )
            ),
            locations = listOf(
                LocationParams(
                    location = Location(
                        "$label $radius",
                        walkCircle.center.longitudeE6,
                        walkCircle.center.latitudeE6 + latitudeOffset
                    ),
                    type = LocationParamsType.LABELED,
                    bitmap = bitmap
                ).apply { title = "" }
            )
        )
    }

    /**
     * The positions of the device while collected: a location request with updates every few
     * seconds, cancelled when the collection ends.
     */
    private fun positioningFlow(context: Context): Flow<GeoPositioning> = callbackFlow {
        // Only non-null positions are forwarded; errors and timeouts are ignored, so the flow just
        // waits for the next fix, and trySend drops a position if the channel buffer is full.
        val request = LocationServiceRequest(object : ILocationServiceListener {
            override fun onLocationFound(positioning: GeoPositioning?) {
                if (positioning != null) {
                    trySend(positioning)
                }
            }

            override fun onError(type: ILocationServiceListener.ErrorType) {}

            override fun onTimeout() {}
        }).setInterval(5000)
        val service = LocationServiceFactory.getLocationService(context)
        service.requestLocation(request)
        // Keeps the flow open until the collector is cancelled, then cancels the request so no
        // more updates arrive.
        awaitClose { service.cancelRequest(request) }
    }

    /** Redraws the circles for [zoomLevel]; null takes the current zoom level. */
    fun onChanged(zoomLevel: Float?) = updateVisibleCircles(zoomLevel)

    private fun updateVisibleCircles(zoomLevel: Float?) {

        // A missing map state counts as disabled.
        val showCircles = mapState.value?.walkCirclesEnabled == true
        if (!showCircles) {
            mutableVisibleCircles.postValue(emptyList())
            return
        }

        mutableVisibleCircles.postValue(
            config.walkCircles?.let { walkCircles ->
                val zoom = zoomLevel ?: this.zoomLevel.value ?: 21f
                val currentLocation = positioning?.point
                // Without a position, or without a walkCircles config, the posted list is empty.
                if (currentLocation != null) {
                    walkCircles.circles
                        .filter {
                            // Both bounds are inclusive: a circle with levels 12 to 16 shows at 12
                            // and 16 but not at 16.5.
                            zoom in it.minZoomLevel..it.maxZoomLevel
                        }
                        .map {
                            // Each visible circle is centred on the current device location.
                            MapWalkCircle(it, currentLocation)
                        }
                } else {
                    emptyList()
                }
            } ?: emptyList()
        )
    }

}
