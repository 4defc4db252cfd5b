/*
 * Shows a map flyout for one nearby journey. The constructor builds a header, a stop-info content
 * block and a button bar from the journey's product, destination and stops, and wires the
 * route-details and follow buttons. onResume takes the map's recenter button and progress bar from
 * mapContent and registers the camera-mode observers. Once the map is loaded, it fetches journey
 * details so the route can be highlighted when the live map asks for that. recenterOnVehicle zooms
 * to the loaded vehicle position and serves both the recenter button and FollowClickListener;
 * onClose clears the tracked state, drops vehicleLoader, removes the highlighted journey and
 * resets the camera.
 */
package talnolor

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import de.talnolor.android.map.R
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Journey
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.NearbyJourneyParams
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.flyout.FlyoutProvider
import de.talnolor.maps.pojo.LiveMap
import de.talnolor.maps.view.BasicMapContent
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.ProductSignetView
import de.talnolor.ui.view.StopTimeView
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils

/**
 * iconFactory is read only in the constructor; every other parameter is kept as a property because
 * listeners and lifecycle callbacks use it later.
 */
open class JourneyFlyout(context: Context, val mapViewModel: MapViewModel, val mapComponent: MapComponent, val liveMap: LiveMap?, val nearbyParams: NearbyJourneyParams, iconFactory: ProductIconResolver, val followController: JourneyMapController, val mapContent: BasicMapContent) : FlyoutProvider(context) {
    /**
     * Set in onClose from followController.isAnimating and read by cameraFollowObserver, so
     * following that was active at close time can bring the journey back into view.
     */
    var previousFollowState: Boolean = false
    /**
     * Built on the application context and set to null in onClose once its load job is cancelled;
     * onResume's load uses a safe call and is therefore skipped after that.
     */
    var vehicleLoader: JourneyDetailsProvider? = JourneyDetailsProvider(context.applicationContext)

    /**
     * Assigned only in onResume from mapContent, so recenterOnVehicle and the recenter click
     * handler can run only after the flyout has been resumed.
     */
    lateinit var progressBar: ProgressBar
    lateinit var recenterButton: MaterialButton
    /**
     * The recenter button's own icon, captured in onResume and put back when a vehicle load
     * finishes or fails.
     */
    var originalIcon: Drawable? = null

    lateinit var recenterLayout: ConstraintLayout
    /**
     * Set to true just before onResume's details load. RecenterLoadListener clears it on error,
     * and on success only when the route is auto-shown.
     */
    var recenterPending: Boolean = false
    var productIcon: ProductIconResolver.MapIcon? = null
    /**
     * True only when the product asks for the hint and the journey has at least one message; it
     * decides whether the hint icon in the header is visible.
     */
    var drawHimHint: Boolean = false
    /**
     * The product's minimum zoom level, passed to showJourney. It stays 0 when the resolver finds
     * no product.
     */
    var minZoom: Int = 0
    /**
     * Recomputed by updateStopInfo and returned by isCollapsible. It stays false when the live map
     * has no station infos, because updateStopInfo returns early in that case.
     */
    var hasBothStops = false
    /**
     * The detailed journey from RecenterLoadListener. refreshJourney draws it highlighted and
     * onClose removes it from the map.
     */
    var selectedJourney: Journey? = null
    private val headerView: View
    private val contentView: View
    private val buttonBar: View
    /**
     * Fires on every camera mode other than FOLLOW, null included. The journey is shown again at
     * minZoom only if following was active when the flyout last closed.
     */
    private val cameraFollowObserver = Observer<CameraMode?> { mode -> if (mode != CameraMode.FOLLOW && previousFollowState) followController.showJourney(nearbyParams.journey, minZoom) }
    /**
     * Observed in onResume under the flyout's own lifecycle, while cameraFollowObserver uses the
     * owner passed to onResume.
     */
    private val switchObserver = SwitchObserver(this, 10)

    init {
        val journey = nearbyParams.journey
        // With no product found, productIcon stays null, the hint stays hidden and minZoom stays
        // 0.
        val liveProduct = iconFactory.findProduct(journey)
        if (liveProduct != null) {
            productIcon = iconFactory.createIcon(liveProduct, journey, false, false)
            drawHimHint = liveProduct.drawHimHint && journey.messageCount > 0
            minZoom = liveProduct.minZoomlevel
        }

        hasBothStops = false

        // The three views are inflated without a parent; the flyout host attaches them through the
        // getters below.
        buttonBar = View.inflate(context, R.layout.haf_flyout_train_buttonbar, null)
        headerView = View.inflate(context, R.layout.haf_flyout_train_header, null)
        contentView = View.inflate(context, R.layout.haf_flyout_train_content, null)
        val signetView = headerView.findViewById<ProductSignetView>(R.id.view_map_flyout_train_signet)
        signetView?.setProductAndVisibility(journey)
        val directionView = headerView.findViewById<TextView>(R.id.text_map_flyout_train_name)
        // The config flag defaults to true. Only an explicit false lets the direction wrap to two
        // lines.
        if (directionView != null && !MainConfig.instance.getBoolean("FLYOUT_HEADER_SINGLELINE", true)) {
            directionView.isSingleLine = false
            directionView.maxLines = 2
        }
        directionView?.text = StringUtils.getJourneyDirection(context, journey, true)
        directionView?.contentDescription = context.resources.getString(R.string.haf_descr_map_livemap_flyout_journey, journey.name, journey.destination)
        // TextUtils.isEmpty also treats a null destination as empty, so the direction text is
        // hidden in both cases.
        ViewUtils.setVisible(directionView, !TextUtils.isEmpty(journey.destination))
        val iconView = headerView.findViewById<ImageView>(R.id.image_map_flyout_train_icon)
        if (iconView != null) {
            val icon = productIcon
            if (icon != null) {
                val resId = icon.resId
                // A resource id wins over a bitmap. The bitmap is used only when the id is 0; with
                // neither, the layout's own image stays.
                if (resId != 0) {
                    iconView.setImageResource(resId)
                } else if (icon.bitmap != null) {
                    iconView.setImageBitmap(icon.bitmap)
                }
            }
        }
        val himView: View? = headerView.findViewById(R.id.image_map_flyout_train_him)
        if (himView != null) {
            himView.visibility = if (drawHimHint) View.VISIBLE else View.GONE
            // Tapping the hint opens the route details, just like the button-bar button.
            himView.setOnClickListener(RouteDetailsClickListener())
        }
        val routeButton: View? = buttonBar.findViewById(R.id.image_map_flyout_train_more)
        routeButton?.setOnClickListener(RouteDetailsClickListener())
        // The route button is hidden only when a live map exists and asks to hide it; without a
        // live map it stays visible.
        ViewUtils.setVisible(routeButton, !(liveMap != null && liveMap.hideRouteDetailsButton))
        val trackVehicleButton = buttonBar.findViewById<View>(R.id.button_map_flyout_livemap_train_position)
        if (trackVehicleButton != null) {
            // The track button gets a listener only when the controller follows trains; otherwise
            // it is removed from the layout.
            if (followController.followTrain) {
                trackVehicleButton.setOnClickListener(FollowClickListener())
            } else {
                trackVehicleButton.visibility = View.GONE
            }
        }
        // Fills the stop rows once at construction; onReset fills them again.
        updateStopInfo()
    }

    override fun onResume(owner: LifecycleOwner) {
        // The registry is moved to RESUMED first, so observers registered with this flyout as
        // owner become active straight away.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
        mapViewModel.setSelectedJourney(nearbyParams.journey)
        // These views belong to the map content rather than the flyout, so they are looked up
        // again on every resume.
        recenterLayout = mapContent.findViewById(R.id.livemap_recenter_button) as ConstraintLayout
        recenterButton = recenterLayout.findViewById<View>(R.id.recenter_journey_button) as MaterialButton
        originalIcon = recenterButton.icon
        progressBar = recenterLayout.findViewById<View>(R.id.progress_load_journey) as ProgressBar
        recenterButton.setOnClickListener {
            recenterOnVehicle(object : JourneyCallback {
                override fun onJourneyLoaded(journey: Journey?) {
                    // The success path only restores the button; the error path inside
                    // recenterOnVehicle does the same and also shows a message.
                    recenterButton.icon = originalIcon
                    progressBar.visibility = View.GONE
                }
            })
        }
        // LiveData rejects the same observer under a different owner, so each observer is removed
        // before it is observed again on a later resume.
        mapViewModel.cameraMode.removeObserver(cameraFollowObserver)
        mapViewModel.cameraMode.observe(owner, cameraFollowObserver)
        // The map's Follow button shows while this flyout is open and the user moved the map away.
        mapViewModel.cameraMode.removeObserver(switchObserver)
        mapViewModel.cameraMode.observe(this, switchObserver)
        mapComponent.runWhenMapIsLoaded {
            // The flag is set inside the map-loaded callback, right before the load, so
            // RecenterLoadListener treats only this load as pending.
            recenterPending = true
            vehicleLoader?.loadJourneyDetailsDeprecatedInKotlin(nearbyParams.journey, RecenterLoadListener())
        }
    }

    override fun getHeaderView(): View = buttonBar

    override fun getContentView(): View = headerView

    /**
     * Selects the journey again and redraws its stops, without reloading details.
     */
    override fun onReset() {
        mapViewModel.setSelectedJourney(nearbyParams.journey)
        updateStopInfo()
    }

    override fun onClose(animated: Boolean, clearSelection: Boolean) {
        super.onClose(animated, clearSelection)
        // The map's Follow button goes with the flyout (a null camera mode hides it).
        SwitchObserver(this, 10).onChanged(null)
        MiscUtils2.updateValue(mapViewModel.flyoutVisible, false)
        MiscUtils2.updateValue(mapViewModel.trackedJourney, null)
        vehicleLoader?.loadJob?.cancel()
        vehicleLoader = null
        // The loaded journey was added under itself (see refreshJourney).
        mapViewModel.removeFromMap(selectedJourney)
        selectedJourney = null
        // Read before resetCamera, so it records whether following was active at the moment of
        // closing.
        previousFollowState = followController.isAnimating
        followController.resetCamera(nearbyParams.journey)
        // Only when clearSelection is set is nearbyParams posted to selectedNearbyJourney on the
        // UI thread.
        if (clearSelection) MiscUtils2.postToUiThread(mapViewModel.selectedNearbyJourney, nearbyParams)
    }

    /**
     * Content appears only when a live map has station infos; updateStopInfo skips that same case,
     * so the stop rows stay unfilled exactly when they are not shown.
     */
    override fun createView(owner: ViewGroup): View? = if (liveMap == null || !liveMap.stationInfos) null else contentView

    override fun getFlyoutType(): TalnolorDataTypes.FlyoutType = TalnolorDataTypes.FlyoutType.JOURNEY

    /**
     * Collapsible only when both a previous and a next stop are known.
     */
    override fun isCollapsible(): Boolean = hasBothStops

    override fun createFragment(): Fragment? = null

    /**
     * Requires vehicleLoader, which the flyout holds until it closes. It shows the progress bar
     * and swaps the icon until the callback returns.
     */
    fun recenterOnVehicle(callback: JourneyCallback) {
        // While loading, the icon is swapped for a transparent drawable and the progress bar is
        // shown in its place.
        recenterButton.icon = ContextCompat.getDrawable(context, R.drawable.haf_transparent_background_checkable)
        progressBar.visibility = View.VISIBLE
        vehicleLoader!!.loadJourneyDetailsDeprecatedInKotlin(nearbyParams.journey, object : JourneyDetailsListener {
            override fun onJourneyLoaded(journey: Journey) {
                // Details without a vehicle position are handled as an empty response, so the
                // button is restored and the failure message is shown.
                if (journey.position == null) {
                    onLoadingError(LoadError(LoadError.RequestErrorCode.RESPONSE_EMPTY, ""))
                    return
                }
                // The loaded details are those of this flyout's journey.
                mapViewModel.setSelectedJourney(nearbyParams.journey)
                // Centres on the vehicle position with animation and keeps the current zoom level.
                val message = ZoomPositionBuilder()
                        .setBoundsValue(journey.position)
                        .setIsAnimated(true)
                        .setZoomValue(mapViewModel.zoomLevel.value)
                mapViewModel.setZoomPosition(message)
                callback.onJourneyLoaded(journey)
            }

            override fun onLoadingError(error: LoadError) {
                recenterButton.icon = originalIcon
                progressBar.visibility = View.GONE
                MiscUtils2.updateValue(mapViewModel.trackedJourney, null)
                mapViewModel.cancelLoading()
                mapViewModel.showMessage(R.string.haf_recenter_vehicle_fail)
                callback.onJourneyLoaded(null)
            }
        })
    }

    /**
     * False when there is no live map.
     */
    fun shouldAutoShowRoute(): Boolean = this.liveMap != null && liveMap.autoShowRoute

    fun updateStopInfo() {
        if (liveMap == null || !liveMap.stationInfos) {
            return
        }

        val previousStop = nearbyParams.journey.previousStop
        val nextStop = nearbyParams.journey.nextStop

        val root = contentView

        ViewUtils.setVisible(root.findViewById<View>(R.id.view_train_flyout_prev_stop_line), previousStop != null)
        ViewUtils.setVisible(root.findViewById<View>(R.id.view_train_flyout_next_stop_line), nextStop != null)

        ViewUtils.setVisible(root.findViewById<View>(R.id.view_train_flyout_divider_line), previousStop != null && nextStop != null)
        hasBothStops = previousStop != null && nextStop != null

        if (previousStop != null) {
            val prevStopName = root.findViewById<TextView>(R.id.textview_train_flyout_prev_stop_name)
            ViewUtils.setText(prevStopName, previousStop.location.name)

            // A time counts only when it is not hidden and either the scheduled or the real-time
            // value is at least 0. For example, departureTime -1 with rtDepartureTime 600 still
            // shows the departure.
            val hasPrevDep = !previousStop.isDepartureHideTime && (previousStop.departureTime >= 0 || previousStop.rtDepartureTime >= 0)
            val prevDep = root.findViewById<TextView>(R.id.textview_train_flyout_prev_stop_dep)
            ViewUtils.setVisible(prevDep, hasPrevDep)

            val prevDepTime = root.findViewById<StopTimeView>(R.id.textview_train_flyout_prev_stop_time)
            ViewUtils.setVisible(prevDepTime, hasPrevDep)
            if (prevDepTime != null && hasPrevDep) {
                prevDepTime.setStop(previousStop, true)
            }

            // The spoken description is set only when all three views exist, and it uses the time
            // view's text.
            if (prevStopName != null && prevDep != null && prevDepTime != null) {
                prevStopName.contentDescription = context.resources.getString(R.string.haf_descr_map_flyout_previous_stop, prevStopName.text, prevDepTime.text)
            }
        }

        if (nextStop != null) {
            val nextStopName = root.findViewById<TextView>(R.id.textview_train_flyout_next_stop_name)
            ViewUtils.setText(nextStopName, nextStop.location.name)

            var hasNextDep = !nextStop.isArrivalHideTime && (nextStop.arrivalTime >= 0 || nextStop.rtArrivalTime >= 0)
            val nextArr = root.findViewById<TextView>(R.id.textview_train_flyout_next_stop_arr)
            ViewUtils.setVisible(nextArr, hasNextDep)

            val nextArrTime = root.findViewById<StopTimeView>(R.id.textview_train_flyout_next_stop_arr_time)
            ViewUtils.setVisible(nextArrTime, hasNextDep)
            nextArrTime?.setStop(nextStop, false)

            // Keeps the arrival visibility before hasNextDep is overwritten with the departure
            // check.
            val hasPrevArr = hasNextDep

            hasNextDep = !nextStop.isDepartureHideTime && (nextStop.departureTime >= 0 || nextStop.rtDepartureTime >= 0)
            // With identical arrival and departure, only one time is shown if so configured
            if (hasNextDep && hasPrevArr &&
                    MainConfig.instance.getBoolean("STOP_DISPLAY_ONLY_ONE_TIME_IF_THE_SAME", false)) {
                // Example: arrival and departure both 600, real-time both 605, neither canceled,
                // so the departure row is hidden. A real-time departure of 610 shows it again.
                hasNextDep = nextStop.arrivalTime != nextStop.departureTime ||
                        nextStop.rtArrivalTime != nextStop.rtDepartureTime ||
                        nextStop.isArrivalCanceled != nextStop.isDepartureCanceled
            }
            val nextDep = root.findViewById<TextView>(R.id.textview_train_flyout_next_stop_dep)
            ViewUtils.setVisible(nextDep, hasNextDep)

            val nextDepTime = root.findViewById<StopTimeView>(R.id.textview_train_flyout_next_stop_dep_time)
            ViewUtils.setVisible(nextDepTime, hasNextDep)
            nextDepTime?.setStop(nextStop, true)

            if (nextStopName != null && nextArr != null && nextArrTime != null) {
                nextStopName.contentDescription = context.resources.getString(R.string.haf_descr_map_flyout_next_stop, nextStopName.text, nextArrTime.text)
            }
        }
    }

    fun refreshJourney() {
        // Does nothing while no detailed journey is loaded. Removing before adding keeps the
        // journey from being drawn twice.
        val localJourney = selectedJourney
        localJourney?.let {
            // Drawn under the loaded journey itself, like addJourney does for live journeys.
            mapViewModel.removeFromMap(localJourney)
            mapViewModel.addToMapAsync(localJourney, MapDataStyling.createHighlighted())
        }
    }

    interface JourneyCallback {
        fun onJourneyLoaded(journey: Journey?)
    }

    inner class RecenterLoadListener : JourneyDetailsListener {
        override fun onJourneyLoaded(journey: Journey) {
            // Without autoShowRoute the loaded journey is ignored and recenterPending stays true.
            if (recenterPending && shouldAutoShowRoute()) {
                selectedJourney = journey
                refreshJourney()
                recenterPending = false
            }
        }

        override fun onLoadingError(error: LoadError) {
            recenterPending = false
        }
    }

    inner class RouteDetailsClickListener : View.OnClickListener {
        /**
         * Opens the details of the flyout's journey and records a tracking event.
         */
        override fun onClick(v: View) {
            mapViewModel.showJourneyDetails(nearbyParams.journey)
            Webbug.trackEvent("mapflyout-routedetails-pressed")
        }
    }

    inner class FollowClickListener : View.OnClickListener {
        /** The flyout the listener belongs to (MapEventHandler reads it). */
        @JvmField
        val journeyFlyout = this@JourneyFlyout

        override fun onClick(v: View) {
            // While following, the tap turns following off: the camera target is cleared, the
            // journey is shown at minZoom and the button is deselected.
            if (followController.isAnimating) {
                followController.resetCameraTo(null)
                followController.showJourney(nearbyParams.journey, minZoom)
                Webbug.trackEvent("mapflyout-followmode-disabled")
                mapViewModel.showMessage(R.string.haf_descr_map_pursuit_off)
                v.isSelected = false
            } else {
                val followCallback = MapEventHandler(this, v)
                // If the camera is already in FOLLOW mode, the handler gets selectedJourney at
                // once, which may be null, and no load starts. Otherwise the vehicle is loaded
                // first through recenterOnVehicle.
                if (mapViewModel.cameraMode.value == CameraMode.FOLLOW) {
                    followCallback.onJourneyLoaded(selectedJourney)
                } else {
                    recenterOnVehicle(followCallback)
                }
            }
        }
    }
}
