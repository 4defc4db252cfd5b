package de.talnolor.maps.utils

import android.os.Handler
import android.os.Looper
import android.animation.ValueAnimator
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import de.talnolor.android.map.R
import de.talnolor.app.MainConfig
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.BearingUpdateMode
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.positioning.BearingProvider
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.LocationServiceRequest
import talnolor.AppSettings
import talnolor.Connection
import talnolor.ConnectionAnimationListener
import talnolor.FollowCompassAccuracyListener
import talnolor.LiveDataUtils
import talnolor.PositionMarker

/**
 * Handles following the current position on the map
 *
 * Class also handles the lifecycle for it and uses LiveData for communication
 *
 */
class FollowCurrentPositionHandler(
    private val mapViewModel: MapViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val context: Context,
    private val routeLine: Connection?,
    private val recenterCamera: () -> Unit,
    private val followingStateChange: (Boolean) -> Unit
) {
    /**
     * Not read or written anywhere in this class.
     */
    var pendingFlag = false

    // set when the lifecycle was paused, following is resumed by recentering the camera
    var pausedWhileFollowing = false

    // Time of the first inaccurate reading
    private var firstInaccurateTime: Long? = null

    // Follow user position
    var following = false

    // User's bearing - used to set camera bearing
    var bearing = 0f

    private val routeWidth = context.resources.getDimension(R.dimen.haf_map_route_width)

    private val routeWidthInFollowMode =
        context.resources.getDimension(R.dimen.haf_map_route_width_in_follow_mode)

    private val animationDuration =
        context.resources.getInteger(R.integer.haf_map_animation_duration).toLong()

    private val compassAccuracyListener: BearingProvider.CompassAccuracyListener =
        FollowCompassAccuracyListener(this)

    private val bearingChangeListener =
        BearingProvider.BearingChangeListener { azimuth, _ ->
            bearing = azimuth
        }

    /**
     * Updates are only acted on while following; the request stays registered until stopFollowing
     * cancels it.
     */
    private val locationRequest = LocationServiceRequest(object : ILocationServiceListener {

        override fun onLocationFound(positioning: GeoPositioning?) {
            if (positioning == null) return
            if (!following) return

            // A fix within the threshold moves the camera onto the position with the latest
            // compass bearing, zoom 20 and tilt 90.
            if (positioning.accuracy <= flyoutMaxAccuracy) {
                firstInaccurateTime = null
                mapViewModel.zoomTo(
                    ZoomPositionBuilder()
                        .setBoundsValue(positioning.point)
                        .setBearingValue(bearing)
                        .setIsAnimated(true)
                        .setZoomValue(20f)
                        .setTiltValue(90f)
                )
            } else {
                // if still not accurate after 7 seconds, then stop
                // following and inform the user
                if (firstInaccurateTime == null) {
                    // Marks the start of the 7 second window; later inaccurate readings are
                    // measured against it.
                    firstInaccurateTime = System.currentTimeMillis()
                } else if (System.currentTimeMillis() - firstInaccurateTime!! >= 7000L) {
                    // Stopping first clears following, so any further readings are ignored before
                    // the message is posted.
                    stopFollowing()
                    mapViewModel.postMessage(R.string.haf_location_not_accurate_enough_for_quick_walk)
                }
            }
        }

        override fun onError(type: ILocationServiceListener.ErrorType) {
            // Other error types leave following and the request active.
            if (type == ILocationServiceListener.ErrorType.SERVICE_DISCONNECTED) {
                stopFollowing()
            }
        }

        // Timeouts are ignored and do not end following.
        override fun onTimeout() {
        }
    }).setInterval(100)

    init {
        val followObserver = object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                // Unregisters itself so the destroyed lifecycle keeps no reference to this
                // handler.
                lifecycleOwner.lifecycle.removeObserver(this)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                // Set only when following, so the next resume recenters just in that case.
                pausedWhileFollowing = following
                stopFollowing()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                if (!pausedWhileFollowing) return

                pausedWhileFollowing = false

                // Only the camera is recentered; following itself is not restarted here.
                recenterCamera()
            }
        }
        lifecycleOwner.lifecycle.addObserver(followObserver)
    }

    /**
     * Animates the route width from currentWidth to
     * targetWidth
     */
    fun animateRouteWidth(
        currentWidth: Float,
        targetWidth: Float,
        duration: Long,
        model: MapViewModel,
        connection: Connection
    ) {
        // The animator reports each intermediate width to the connection listener over duration
        // milliseconds.
        ValueAnimator.ofFloat(currentWidth, targetWidth).apply {
            setDuration(duration)
            addUpdateListener(ConnectionAnimationListener(model, connection))
            start()
        }
    }

    /**
     * Starts following the own position: the camera moves onto each accurate position with the
     * compass bearing (see locationRequest) and the route is widened, until [stopFollowing].
     */
    fun startFollowing() {
        // Makes repeated calls harmless.
        if (following) return

        following = true
        firstInaccurateTime = null

        followingStateChange(true)

        LocationServiceFactory.getLocationService(context).requestLocation(locationRequest)

        // follows with the compass
        LiveDataUtils.postToUiThreadNow(mapViewModel.activeCompass, BearingUpdateMode.ACTIVE_COMPASS)

        // listen for bearing and compass accuracy updates
        BearingProvider.getInstance(context).registerListener(bearingChangeListener, Handler(Looper.getMainLooper()), 100)
        BearingProvider.getInstance(context).addAccuracyListener(compassAccuracyListener)
        // Widens the route to its follow-mode width; skipped when there is no route line.
        routeLine?.let {
            animateRouteWidth(
                routeWidth,
                routeWidthInFollowMode,
                animationDuration,
                mapViewModel,
                routeLine
            )
        }
    }

    fun stopFollowing() {
        // Makes repeated calls harmless, for example a pause after a disconnect.
        if (!following) return

        following = false

        followingStateChange(false)

        recenterCamera()
        LocationServiceFactory.getLocationService(context).cancelRequest(locationRequest)

        // un-follows
        LiveDataUtils.postToUiThreadNow(mapViewModel.activeCompass, BearingUpdateMode.REGULAR);

        // stop listening for bearing and compass accuracy updates
        BearingProvider.getInstance(context).deregisterListener(bearingChangeListener);
        BearingProvider.getInstance(context)
            .removeAccuracyListener(compassAccuracyListener)
        // Shrinks the route back from its follow-mode width; skipped when there is no route line.
        routeLine?.let {
            animateRouteWidth(
                routeWidthInFollowMode,
                routeWidth,
                animationDuration,
                mapViewModel,
                routeLine
            )
        }
        // Enabled by default; a custom marker used while following is replaced by a zeroed one.
        if (AppSettings.instance.getBoolean("QUICK_WALK_CUSTOM_POSITION_MARKER", true)) {
            LiveDataUtils.postToUiThreadNow(mapViewModel.positionMarker, PositionMarker(0, 0))
        }
    }

    companion object {
        /**
         * Read once, when the companion object is first initialized; later preference changes are
         * not picked up.
         */
        val flyoutMaxAccuracy =
            MainConfig.instance.preferences.getInt("QUICK_WALK_BUTTON_FLYOUT_MAX_ACCURACY", 50)
    }
}
