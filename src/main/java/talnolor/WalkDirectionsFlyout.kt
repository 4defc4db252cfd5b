/*
 * Shows a map flyout for the walking section of a connection. The header shows the product icon,
 * the destination, travel info and optional follow-mode buttons, and the list view shows the
 * walk's route segments; tapping a segment zooms the map to where it starts. onResume wires map
 * events and a new FollowCurrentPositionHandler. On the first resume after a close, it zooms to
 * the section bounds and re-adds the connection if the last close removed it. onClose clears the
 * quick-walk live data, hides the recenter button, removes the connection when removeOnHide is
 * set, and stops following. The started and wasRemoved flags keep adding and removing paired
 * across open and close cycles.
 */
package talnolor

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.transition.Explode
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.google.android.material.button.MaterialButton
import de.talnolor.android.map.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.MapAnimationCallback
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.flyout.FlyoutProvider
import de.talnolor.maps.utils.FollowCurrentPositionHandler
import de.talnolor.maps.view.BasicMapContent
import de.talnolor.ui.view.ConnectionTravelInfoView
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.GeoUtils
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.observeEvent

@SuppressLint("InflateParams")
class WalkDirectionsFlyout(
    context: Context,
    private val originalConnection: Connection,
    val ivConSection: FootwalkSection,
    val mapViewModel: MapViewModel,
    val mapComponent: MapComponent,
    private val removeOnHide: Boolean,
    private val followModeAllowed: Boolean,
    private val autoZoom: Boolean,
    private val basicMapContent: BasicMapContent
) : FlyoutProvider(context) {
    /**
     * True from the one-time setup in onResume until the next onClose, so repeated resumes neither
     * zoom again nor re-add the connection.
     */
    private var started = false
    /**
     * Set when onClose took the connection off the map, so the next start adds it back
     * asynchronously.
     */
    private var wasRemoved = false
    /**
     * Assigned in onResume; button clicks, map events and onClose all use it, so none of them may
     * run before the first onResume.
     */
    lateinit var followCurrentPositionHandler: FollowCurrentPositionHandler
    var zoomLevel = 0f
    var zoomCenter: GeoPoint? = null

    /**
     * The explicit getter name keeps this property's generated getter from clashing with the
     * overridden getHeaderView().
     */
    @get:JvmName("headerViewLazy")
    private val headerView by lazy {
        LayoutInflater.from(context).inflate(R.layout.haf_flyout_walk_directions_header, null).apply {
            findViewById<ImageView>(R.id.image_product_icon)?.setImageResource(ProductResourceProvider(context, ivConSection).drawableResourceId)
            findViewById<TextView>(R.id.text_line_name)?.text = context.getString(R.string.haf_quick_walk_destination, ivConSection.arrivalStop.location?.name)
            // Connections with several sections only show the walk section itself
            findViewById<ConnectionTravelInfoView>(R.id.connection_travel_infos)?.setConnection((if (originalConnection.sectionCount > 1) null else originalConnection) ?: SingleSectionConnection(ivConSection), false)
            // If the service is not a SensorManager, the follow buttons keep their layout's
            // default visibility and get no click listeners.
            val sensorManager = context.getSystemService(Context.SENSOR_SERVICE)
            if (sensorManager is SensorManager) {
                // The button is shown only when follow mode is allowed, the device has both an
                // accelerometer and a magnetic field sensor, and the
                // QUICK_WALK_FOLLOW_MODE_ENABLED setting (default true) is on.
                val showFollowButton = followModeAllowed && sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null &&
                        sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null &&
                        AppSettings.instance.getBoolean("QUICK_WALK_FOLLOW_MODE_ENABLED", true)
                val followButtons = findViewById<View>(R.id.walk_directions_follow_mode_buttons_layout)
                followButtons?.let {
                    ViewUtils.setVisible(it, showFollowButton)
                }
                // The header layout must contain the follow-buttons layout. Listeners are attached
                // even when it is hidden, and stopping also returns the map to the walk's bounds.
                followButtons!!.findViewById<View>(R.id.walk_directions_follow_mode_start_button)
                    ?.setOnClickListener {
                        followCurrentPositionHandler.startFollowing()
                    }
                followButtons.findViewById<View>(R.id.walk_directions_follow_mode_stop_button)
                    ?.setOnClickListener {
                        followCurrentPositionHandler.stopFollowing()
                        zoomToBounds()
                    }
            }
        }
    }
    
    /**
     * The button belongs to the map content, not the flyout, and shows the section's product icon;
     * onClose hides it, and a finished bounds zoom shows it again.
     */
    val recenterButton: Button? by lazy {
        basicMapContent.findViewById<MaterialButton>(R.id.quickwalk_recenter_button)?.apply {
            icon = ProductResourceProvider(context, ivConSection).drawable
        }
    }

    // The bottom part of the map covered by twice the header height stays free of the route
    private val bounds by lazy {
        // The last argument is twice the header height as a fraction of its parent's height,
        // falling back to the screen height when the header is detached: a 300 px header in a 1500
        // px parent gives 600 / 1500 = 0.4. The value is computed once, on the first zoom, so the
        // header must already be measured by then.
        GeoUtils.getPointsForZoomInMap(ivConSection, 0f, 0f, 0f, 2 * headerView.measuredHeight.toFloat() / ((headerView.parent as? View)?.measuredHeight ?: context.resources.displayMetrics.heightPixels))
    }

    /**
     * No fragment is used; the flyout is built only from views.
     */
    override fun createFragment(): Fragment? = null

    override fun createView(container: ViewGroup): View = LayoutInflater.from(context).inflate(R.layout.haf_flyout_walk_directions_content, container, false).apply {
        findViewById<CustomListView>(R.id.list_walk_directions)?.apply {
            adapter = NavigationLineAdapter(ivConSection, context)
            onItemClickListener = CustomListView.OnItemClickListener { _, _, position ->
                // A row is a route segment of the walk; the map zooms to the point where it starts.
                val segment = ivConSection.segments.getOrNull(position)
                // A negative start index, a missing polygon or an index beyond its points leaves
                // the map unchanged.
                segment?.startIndex?.takeIf { it >= 0 }?.let { ivConSection.polygons?.points?.getOrNull(it) }?.let { point ->
                    mapViewModel.zoomToPosition(ZoomPositionBuilder().setCenterPoint(point).setIsAnimated(true))
                }
            }

        }
    }

    override fun getHeaderView(): View? = null
    /**
     * The header layout is returned as the content view, while getHeaderView() returns null.
     */
    override fun getContentView(): View = headerView
    override fun getFlyoutType(): TalnolorDataTypes.FlyoutType = TalnolorDataTypes.FlyoutType.LIST
    override fun isCollapsible(): Boolean = true
    override fun onResume(owner: LifecycleOwner) {
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
        // Any map event ends following and returns the map to the walk's bounds.
        mapViewModel.mapEvent.observeEvent(this, javaClass.name) {
            followCurrentPositionHandler.stopFollowing()
            zoomToBounds()
        }
        // Recreated on every resume with the current owner. Its callbacks zoom back to the bounds
        // and flip the start and stop buttons so that exactly one of them is visible.
        followCurrentPositionHandler = FollowCurrentPositionHandler(mapViewModel, owner, context, originalConnection, { zoomToBounds() }) { following ->
            headerView.findViewById<View>(R.id.walk_directions_follow_mode_start_button)?.let {
                ViewUtils.setVisible(it, !following)
            }
            headerView.findViewById<View>(R.id.walk_directions_follow_mode_stop_button)?.let {
                ViewUtils.setVisible(it, following )
            }
        }
        if (started.not()) {
            started = true
            // Posting runs the zoom after the header has been laid out, so the lazy bounds see its
            // real measured height instead of 0.
            if (autoZoom) headerView.post { zoomToBounds() }
            if (wasRemoved) {
                mapViewModel.addToMapAsync(originalConnection)
            }
        }
        recenterButton?.setOnClickListener {
            followCurrentPositionHandler.startFollowing()
        }
    }

    /**
     * Removal happens only while started, so a second close without a resume between does not
     * remove the connection twice. Setting wasRemoved makes the next onResume add it back.
     */
    override fun onClose(animated: Boolean, removed: Boolean) {
        super.onClose(animated, removed)
        LiveDataUtils.postToUiThreadNow(mapViewModel.quickWalkData, null)
        LiveDataUtils.postToUiThreadNow(mapViewModel.quickWalkTarget, null)
        recenterButton?.visibility = View.GONE
        if (started) {
            if (removeOnHide) {
                mapViewModel.removeFromMap(originalConnection)
                wasRemoved = true
            }
            started = false
        }
        followCurrentPositionHandler.stopFollowing()
    }

    /**
     * The zoom value is null, so the cached bounds alone decide the view. Once the animation ends,
     * a hidden recenter button is revealed with an Explode transition on its parent, which must be
     * a ViewGroup.
     */
    fun zoomToBounds() {
        mapViewModel.zoomToPosition(ZoomPositionBuilder()
            .setZoomValue(null)
            .setIsAnimated(true)
            .setBoundsValue(*bounds)
            .setCallback(object: MapAnimationCallback {
                override fun animationFinished() {
                    recenterButton?.takeIf { it.visibility == View.GONE }?.let {
                        TransitionManager.beginDelayedTransition(it.parent as ViewGroup, Explode())
                        ViewUtils.setVisible(it, true)
                    }
                }
            })
        )

    }

}
