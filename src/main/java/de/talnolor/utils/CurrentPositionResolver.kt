package de.talnolor.utils

import android.app.Activity
import android.content.Context
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.data.Location
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.positioning.LocationService
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.LocationServiceRequest
import talnolor.ActionRunnable2
import talnolor.DispatchRunnable
import talnolor.ModuleDataSource
import talnolor.PermissionRequester
import talnolor.PermissionResult
import talnolor.PermissionResultListener
import talnolor.PositionResolveCallback
import talnolor.SwitchRunnable

/**
 * Finds the device's current position and hands it to [callback] together with [resultCode]
 * (null when no position was found). A missing location permission is asked for through [host]
 * when there is one. Errors are shown in dialogs unless [setShowErrorDialog] turned them off.
 */
open class CurrentPositionResolver(
    @JvmField val activity: Activity,
    @JvmField val host: ModuleDataSource?,
    locationService: LocationService?,
    @JvmField val callback: PositionResolveCallback,
    @JvmField val resultCode: Int,
) {
    @JvmField
    val locationService: LocationService = locationService ?: LocationServiceFactory.getLocationService(activity.applicationContext)

    /** The outstanding position request, if any. */
    @JvmField
    var locationRequest: LocationServiceRequest? = null

    /** Set once the resolver is finished or cancelled; no further requests are made. */
    @JvmField
    var stopped = false

    @JvmField
    var canceled = false

    @JvmField
    var positionFound = false

    @JvmField
    var hasLocationPermission = false

    @JvmField
    var permissionDenied = false

    @JvmField
    var serviceDisabled = false

    private var waitDialog = true
    private var errorDialog = true
    private var delivered = false

    val context: Context
        get() = activity

    /** Whether a position was found. */
    val resolved: Boolean
        get() = positionFound

    val showTimeoutDialog: Boolean
        get() = errorDialog

    val showPermissionErrors: Boolean
        get() = errorDialog

    val showWaitDialog: Boolean
        get() = waitDialog

    /** Told the answer of the permission request; a grant starts the search again. */
    @JvmField
    val resultListener: PermissionResultListener = object : PermissionResultListener {
        override fun onPermissionResult(result: PermissionResult) {
            hasLocationPermission = result.areAllGranted()
            if (hasLocationPermission) {
                startOnNewThread()
            } else {
                permissionDenied = true
                showPermissionError()
                deliver(null)
            }
        }
    }

    fun setShowWaitDialog(show: Boolean): CurrentPositionResolver {
        waitDialog = show
        return this
    }

    fun setShowErrorDialog(show: Boolean): CurrentPositionResolver {
        errorDialog = show
        return this
    }

    /** Runs [start] on a new thread. */
    fun startOnNewThread() {
        Thread { start() }.start()
    }

    open fun start() {
        if (canceled) return
        stopped = false
        val checker = LocationPermissionChecker(activity)
        hasLocationPermission = checker.areAllPermissionsGranted()
        if (!hasLocationPermission) {
            val permissionHost = host
            if (permissionHost != null) {
                runOnUiThread(Runnable { PermissionRequester(permissionHost, checker, resultListener, null as PermissionResultListener?).request() })
            } else {
                permissionDenied = true
                showPermissionError()
                deliver(null)
            }
            return
        }
        if (!locationService.isLocationServiceEnabled) {
            serviceDisabled = true
            if (errorDialog) runOnUiThread(DispatchRunnable(this, 29))
            deliver(null)
            return
        }
        val request = LocationServiceRequest(MyLocationServiceListener(this)).setTimeout(10000L)
        locationRequest = request
        locationService.requestLocation(request)
    }

    /** Ends the outstanding request; the resolver asks for nothing more. */
    fun finishRequest() {
        stopped = true
        locationRequest?.let { locationService.cancelRequest(it) }
        locationRequest = null
    }

    /** Stops the search; the callback is told [PositionResolveCallback.onCancel]. */
    fun cancel() {
        if (canceled) return
        canceled = true
        finishRequest()
        val notify = synchronized(this) {
            val wasDelivered = delivered
            delivered = true
            !wasDelivered
        }
        if (notify) {
            callback.onCancel()
        }
    }

    /** Hands the found position to the callback (on the UI thread). */
    fun onPositionFound(location: Location) {
        positionFound = true
        deliver(location)
    }

    private fun deliver(location: Location?) {
        synchronized(this) {
            if (delivered || canceled) return
            delivered = true
        }
        callback.onPositionResult(location, resultCode)
    }

    private fun showPermissionError() {
        if (errorDialog) runOnUiThread(SwitchRunnable(this, 24))
    }

    /** Receives the answer of the location service for a resolver. */
    open class MyLocationServiceListener(@JvmField val resolver: CurrentPositionResolver) : ILocationServiceListener {
        override fun onLocationFound(positioning: GeoPositioning) {
            PositionUpdateRunnable(this, positioning).run()
        }

        override fun onError(type: ILocationServiceListener.ErrorType) {
            when (type) {
                // A lost connection to the service is retried once after a short delay.
                ILocationServiceListener.ErrorType.SERVICE_DISCONNECTED -> {
                    Thread(DelayedLocationRequest(this)).start()
                    return
                }
                ILocationServiceListener.ErrorType.PERMISSION_DENIED -> resolver.permissionDenied = true
                else -> resolver.serviceDisabled = true
            }
            resolver.finishRequest()
            if (resolver.errorDialog) runOnUiThread(DispatchRunnable(resolver, 29))
            runOnUiThread(Runnable { resolver.deliver(null) })
        }

        override fun onTimeout() {
            resolver.finishRequest()
            runOnUiThread(ActionRunnable2(resolver, 27))
            runOnUiThread(Runnable { resolver.deliver(null) })
        }
    }
}
