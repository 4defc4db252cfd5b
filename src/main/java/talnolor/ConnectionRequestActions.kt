/*
 * Turns the actions of the connection request screen into changes of the shared request params
 * held in requestHolder, and from there into location searches, option screens and route requests.
 * The init block wires result listeners for the start search, the destination search and the
 * options key, and LocationSearchResultListener feeds chosen locations into resultHandler. The
 * selection id in resultHandler then drives updateUiState. startRequest hands the current params
 * to a RouteRequestTask on its own thread with a delayed loading indicator, and RequestCallback
 * takes the validated params back into the holder and on to an overview view model.
 * PermissionCallback sends retries and picker changes back into resolveCurrentPosition.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import de.talnolor.app.MainConfig
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.data.Location
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.LocationRequestFactory
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AccessibilityUtils
import de.talnolor.utils.AppUtils
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.ResetTimeUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.material.SnackbarUtils
import kotlinx.coroutines.launch

class ConnectionRequestActions(
        val viewModel: ConnectionRequestViewModel,
        val screen: TalnolorScreen,
        var searchTrigger: MainConfig.AutomaticStartMode,
        activity: ComponentActivity,
        viewNavigation: TalnolorViewHost,
        permissionRequestHandler: ModuleDataSource,
        val requestHolder: ObservableParams<RequestParams> = ConnectionRequestStore
) : AbstractPlannerActions(activity, viewNavigation, permissionRequestHandler), RequestScreenHost {

    /**
     * When set, validated params go to this screen's overview view model; when null,
     * RequestCallback launches a ValidatedRequestUpdate on the request screen instead.
     */
    var resultScreen: CombinedRequestResultScreen? = null

    /**
     * Lazy, so no checker is built until requestPositionIfPermitted first asks for one.
     */
    val permissionChecker: Lazy<LocationPermissionChecker> = lazy { LocationPermissionChecker(appContext) }
    /**
     * Declared before the init block, so retryCallback can already be read there when
     * resultHandler and departureTimeState are built.
     */
    val retryCallbackHolder: Lazy<PermissionCallback> = lazy { PermissionCallback() }
    val resultHandler: LocationResultHandler
    /**
     * Dismissed and cleared when the options screen opens.
     */
    var tripSnackbar: Snackbar? = null

    /**
     * Options key of this screen, built from its view model scope; the options and passengers
     * screens reply on it.
     */
    val fragmentResultKey: String
    val viewResultListener: BundleResultListener
    val departureTimeState: TripSearchController
    var requestCallback: RequestValidatorCallback

    val retryCallback: PermissionCallback
        get() = retryCallbackHolder.value

    init {
        val compactStyle = TalnolorAppConfig.instance.getBoolean("REQUEST_COMPACT_STYLE", false)
        // Reading retryCallback here creates the one shared PermissionCallback, which is also
        // passed to departureTimeState as its listener.
        resultHandler = LocationResultHandler(activity, requestHolder, retryCallback)
        val resultListener = LocationSearchResultListener()
        fragmentResultKey = "de.talnolor.fragmentrequest.options." + screen.talnolorViewModelScope()
        // Receives the replies sent to fragmentResultKey.
        viewResultListener = ScreenResultListener(this, 0)
        departureTimeState = TripSearchController.Builder(activity).apply {
            fragment = screen
            proxy = viewModel
            preferences = viewModel
            listener = retryCallback
            // The compact style also lets the time picker include the current time.
            includeCurrent = compactStyle
        }.build()
        requestCallback = RequestCallback()

        // These two keys must match the keys the location search fragments are given, or the
        // chosen locations never reach resultHandler.
        FragmentResultManager.register("connectionStartLocationSelection", screen, resultListener)
        FragmentResultManager.register("connectionTargetLocationSelection", screen, resultListener)
        FragmentResultManager.register(fragmentResultKey, screen, viewResultListener)
    }

    /* -----------------------------------------------------------------------------------------
    Overrides / interface impl.
    -----------------------------------------------------------------------------------------*/

    override fun onValidationFinished(successful: Boolean) {
        // Clearing the handler before loading goes false removes a pending timeoutRunnable, so a
        // slow validation cannot switch the loading state back on after it has finished.
        handler.removeCallbacksAndMessages(null)
        viewModel.loading.postValue(false)
    }

    override fun onLocationSelected(location: Location?, locationType: Int) {
        resultHandler.handleLocation(location, locationType)
        updateUiState()
    }

    /* -----------------------------------------------------------------------------------------
    Public API (fragment actions).
    -----------------------------------------------------------------------------------------*/

    fun useCurrentPositionAsStart() {
        // The params are changed in place and then written back with set, so holder observers see
        // the change.
        val requestParams = requestHolder.get()
        requestParams.startLocation = LocationUtils.createCurrentPosition(appContext)
        // Only the start is kept, so the user has to choose a new destination.
        requestParams.destinationLocation = null
        requestHolder.set(requestParams)
        viewModel.refresh()
    }

    fun resolveCurrentPosition() {
        // Called from PermissionCallback, so a permission retry or a time change evaluates the
        // start mode again.
        when (searchTrigger) {
            MainConfig.AutomaticStartMode.MANUAL_ONLY -> return
            // Searches only when both start and destination are set.
            MainConfig.AutomaticStartMode.ANY_INPUT -> {
                val requestParams = requestHolder.get()
                if (requestParams.startLocation != null && requestParams.destinationLocation != null) {
                    // location type 98 is the current position
                    if (requestParams.startLocation.type == Location.TYP_CURRENT_POS && TalnolorAppConfig.instance.getBoolean("REQUEST_RESOLVE_CURRENT_POS_INSTANTLY", true)) {
                        // A current position start with instant resolving on does not start a
                        // request here.
                        return
                    }
                    startRequest(false)
                }
            }
            // With no destination the destination search opens, cancelable only when a start
            // already exists.
            MainConfig.AutomaticStartMode.AUTOMATIC_START -> {
                if (requestHolder.get().destinationLocation == null) {
                    showDestinationSearch(requestHolder.get().startLocation != null)
                } else {
                    var startLocation: Location? = requestHolder.get().startLocation
                    if (startLocation != null && startLocation.type == Location.TYP_CURRENT_POS) {
                        val permissionChecker = LocationPermissionChecker(appContext)
                        // A current position start without permission or an enabled location
                        // service counts as no start, so the start search opens instead of a
                        // request.
                        if (!permissionChecker.areAllPermissionsGranted() || !LocationServiceFactory.getLocationService(appContext).isLocationServiceEnabled) {
                            startLocation = null
                        }
                    }
                    if (startLocation != null) {
                        startRequest(false)
                    } else {
                        showStartLocationSearch(true)
                    }
                }
            }
        }
    }

    fun openRequestOptions() {
        Webbug.trackEvent("tripplanner-options-pressed")

        // A retry snackbar must not stay over the options screen.
        tripSnackbar?.dismiss()
        tripSnackbar = null

        // The options screen gets its own scope below the screen's scope and a copy of the current
        // params, and it replies on fragmentResultKey.
        val params = ConnectionOptionsFragment.newInstance(ConnectionRequestParamsViewModel.Scope.Local(screen.talnolorViewModelScope() + ".requestparams", requestHolder.get()), rqCode = fragmentResultKey)
        viewNavigation.insertView(params, 7)
    }

    fun showStartLocationSearch(startup: Boolean) {
        Webbug.trackEvent("tripplanner-origin-pressed")

        val currentRequest = requestHolder.get()

        val fragment = LocationSearchFragment()
        val config = LocationSearchConfiguration()
        val title: CharSequence = appContext.getString(R.string.haf_hint_start)

        config.currentPositionAllowed = TalnolorAppConfig.instance.getBoolean("REQUEST_START_CURRENT_POS", true)
        config.mapSelectionAllowed = true
        config.currentTripAllowed = TalnolorAppConfig.instance.getBoolean("REQUEST_START_CURRENT_TRIP", false)
        // The search field is prefilled with the start's name unless the start is the current
        // position.
        if (!(currentRequest?.startLocation != null && currentRequest.startLocation.type == Location.TYP_CURRENT_POS)) {
            config.initialName = currentRequest?.startLocation?.name
        }
        config.hint = title
        // Cancelable is true only when opened during startup from resolveCurrentPosition;
        // selectStart passes false.
        config.cancelable = startup
        config.isStart = true
        config.allowUnresolvedInput = TalnolorAppConfig.instance.getBoolean("REQUEST_ALLOW_UNRESOLVED_INPUT", false)

        // 100 identifies the start, 200 the destination location
        fragment.putLocationSearchArgs(config, "connectionStartLocationSelection", 100)
        fragment.setTitle(title)
        viewNavigation.insertView(fragment, 7)
    }

    fun showDestinationSearch(startup: Boolean = false) {
        Webbug.trackEvent("tripplanner-destination-pressed")

        val currentRequest = requestHolder.get()

        val fragment = LocationSearchFragment()
        val config = LocationSearchConfiguration()
        val title: CharSequence = appContext.getString(R.string.haf_hint_target)

        // Lets the search know whether the request carries a journey.
        config.journeyPresent = currentRequest?.journey != null
        config.mapSelectionAllowed = true
        if (!(currentRequest?.destinationLocation != null && currentRequest.destinationLocation.type == Location.TYP_CURRENT_POS)) {
            config.initialName = currentRequest?.destinationLocation?.name
        }
        config.hint = title
        config.cancelable = startup
        config.isStart = false
        config.allowUnresolvedInput = TalnolorAppConfig.instance.getBoolean("REQUEST_ALLOW_UNRESOLVED_INPUT", false)

        // Uses the destination key and id 200, the pair that resultHandler and updateUiState read
        // as destination.
        fragment.putLocationSearchArgs(config, "connectionTargetLocationSelection", 200)
        fragment.setTitle(title)
        viewNavigation.insertView(fragment, 7)
    }

    fun refreshRequestParams() {
        // With option profiles on, a reset also leaves the active profile.
        if (MainConfig.instance.isConnOptionsProfilesEnabled) {
            AppHelpers.getProfileStore().setActiveProfile(null)
        }
        val old = requestHolder.get()
        // Only start, destination, time and extras are carried into the fresh params.
        val new = RequestParams(old.startLocation, old.destinationLocation, old.timeRequest, old.extras)
        requestHolder.set(new)
    }

    fun applyRequestParams(requestParams: RequestParams?) {
        // The params must not be null; the !! throws otherwise.
        resultHandler.handleLocation(requestParams!!.startLocation, 100)
        resultHandler.handleLocation(requestParams.destinationLocation, 200)
        // After applying, the start field counts as selected, so updateUiState shows the options
        // and disables swap and date.
        resultHandler.selectedResultId = 100
        updateUiState()
        departureTimeState.setPreference(true)
        departureTimeState.request = requestParams.timeRequest
        // The holder is written last, after the locations and time have been applied.
        requestHolder.set(requestParams)
    }

    /* -----------------------------------------------------------------------------------------
    Header actions: the buttons of ConnectionRequestHeaderView call these.
    -----------------------------------------------------------------------------------------*/

    val context: Context
        get() = appContext

    /**
     * The only caller that asks the validator to highlight.
     */
    fun search() = startRequest(true)

    fun startSearch() = startRequest(false)

    fun selectStart() = showStartLocationSearch(false)

    fun selectTarget() = showDestinationSearch(false)

    fun useCurrentPosition() = useCurrentPositionAsStart()

    fun showOptions() = openRequestOptions()

    fun resetOptions() = refreshRequestParams()

    /**
     * Start and destination change places; the swapped params are written back to the holder
     * and the fields show them.
     */
    fun switchDirection() {
        val requestParams = requestHolder.get()
        val start = requestParams.start
        requestParams.start = requestParams.target
        requestParams.target = start
        requestHolder.set(requestParams)
        // The view model reloads from the holder after the swap.
        viewModel.refresh()
    }

    /**
     * The request time goes back to now.
     */
    fun setNow() {
        departureTimeState.request = ResetTimeUtils.newResetTime(departureTimeState.request)
    }

    /**
     * Opens the passengers screen; it replies on this screen's options key.
     */
    fun managePassengers() {
        val fragment = PassengersFragment()
        fragment.arguments = Bundle().apply { putString("de.talnolor.fragmentarguments.RQ_CODE", fragmentResultKey) }
        viewNavigation.insertView(fragment, 7)
    }

    fun refresh() = viewModel.refresh()

    /**
     * The screen leaves without the old request: the holder gets a new, empty one.
     */
    fun resetRequest() = requestHolder.set(ConnectionRequestProvider.create())

    fun updateFooter() = updateUiState()

    /* -----------------------------------------------------------------------------------------
    Internals.
    -----------------------------------------------------------------------------------------*/

    fun updateUiState() {
        // Example: with id 100, options and clear are enabled and swap and date disabled; with 200
        // or any other id it is the other way round.
        val startIsSelected = resultHandler.selectedResultId == 100
        viewModel.showOptions.postValue(startIsSelected)
        viewModel.clearEnabled.postValue(startIsSelected)
        viewModel.swapEnabled.postValue(!startIsSelected)
        viewModel.dateEnabled.postValue(!startIsSelected)
    }

    fun requestCurrentPosition(locationType: Int) {
        val currentPosition = LocationUtils.createCurrentPosition(appContext)
        resultHandler.handleLocation(currentPosition, locationType)
        // Only a start request under a screen reader moves the selection.
        if (locationType == 100 && AccessibilityUtils.isScreenReaderEnabled(activity)) {
            resultHandler.selectedResultId = locationType
        }
        updateUiState()
        // A current position query also moves the request time back to now.
        departureTimeState.request = ResetTimeUtils.newResetTime(departureTimeState.request)
        // Asks the location service for a new position fix.
        LocationServiceFactory.getLocationService(appContext).requestLocation(LocationRequestFactory.create())
    }

    fun requestPositionIfPermitted() {
        // Does nothing unless location permissions are granted and GPS is on.
        if (permissionChecker.value.areAllPermissionsGranted() && AppUtils.isGPSEnabled(appContext)) {
            val params = requestHolder.get()
            // In on demand mode an empty request gets the current position as start; otherwise
            // only a start that already is the current position is refreshed.
            if (MainConfig.instance.requestInitCurrentPosMode == MainConfig.RequestInitCurrentPosMode.ON_DEMAND
                    && params.startLocation == null && params.destinationLocation == null) {
                requestCurrentPosition(100)
            } else {
                if (params.startLocation != null && params.startLocation.type == Location.TYP_CURRENT_POS) {
                    requestCurrentPosition(100)
                }
            }
            // Checked apart from the start, so two current position fields cause two calls, one
            // with 100 and one with 200.
            if (params.destinationLocation != null && params.destinationLocation.type == Location.TYP_CURRENT_POS) {
                requestCurrentPosition(200)
            }
        }
    }

    fun setSelectedResultId(integer: Int?) {
        // Null and -1 mean no selection and leave the current one.
        if (integer == null || integer == -1) return
        resultHandler.selectedResultId = integer
        updateUiState()
    }

    fun showRetrySnackbar(text: String?, actionText: String?, retry: () -> Unit): Snackbar? {
        val view = screen.view
        if (view != null) {
            val globalContainer: View? = view.rootView
            if (globalContainer != null) {
                val content: View? = globalContainer.findViewById(android.R.id.content)
                if (content != null) {
                    // The snackbar is attached to the activity's content view; if the screen has
                    // no view, the content view is missing or no snackbar is made, the result is
                    // null.
                    val snackbar = SnackbarUtils.createSnackbar(content, text.orEmpty(), Snackbar.LENGTH_SHORT)
                    if (snackbar != null) {
                        // The action only runs the given retry; the snackbar closes when tapped.
                        snackbar.setAction(actionText) { retry() }
                        snackbar.show()
                        return snackbar
                    }
                }
            }
        }
        return null
    }

    /* -----------------------------------------------------------------------------------------
    Request internals.
    -----------------------------------------------------------------------------------------*/

    fun startRequest(highlight: Boolean) {
        Webbug.trackEvent("tripplanner-request-triggered", Webbug.Param("type", "initial"))
        // The params are read before the pending validation is cancelled, so the new task works on
        // the holder's current state.
        val params = requestHolder.get()
        val callback = requestCallback
        val screenHost = screen
        cancelPendingValidation()
        // RequestValidatorImpl reports to requestCallback, which writes the validated params back
        // to the holder.
        job = RouteRequestTask(activity, screenHost, viewNavigation, permissionCheckObservable, params, RequestValidatorImpl(appContext, highlight, callback))
        // The loading indicator appears only if validation takes longer than timeoutMillis;
        // onValidationFinished removes this post.
        handler.postDelayed({ timeoutRunnable() }, timeoutMillis)
        // Runs on a plain new thread, so the callbacks set the loading state with postValue.
        Thread(job).start()
    }

    /**
     * Runs when the validation takes longer than timeoutMillis: the screen shows that it loads.
     */
    fun timeoutRunnable() {
        viewModel.loading.postValue(true)
    }

    /* -----------------------------------------------------------------------------------------
    Listeners.
    -----------------------------------------------------------------------------------------*/

    inner class LocationSearchResultListener : BundleResultListener {
        override fun onResult(requestKey: String, result: Bundle) {
            // A reply without an id is handled as a start location.
            val resultId: Int = result.getInt("LocationSearch.ResultId", 100)

            // A canceled search changes no location, but the selection and UI state below are
            // still updated.
            if (!result.getBoolean("LocationSearch.Canceled", false)) {
                // The location comes back as a string and is parsed here.
                val resultLocation = Location.createLocation(result.getString("LocationSearch.ResultLocation"))
                resultHandler.handleLocation(resultLocation, resultId)
            }
            if (AccessibilityUtils.isScreenReaderEnabled(activity)) {
                resultHandler.selectedResultId = resultId
            }
            updateUiState()
        }
    }

    inner class PermissionCallback : RetryListener, TripSearchListener {
        /**
         * Gives access to the enclosing actions object.
         */
        val outer: ConnectionRequestActions
            get() = this@ConnectionRequestActions

        override fun onRetry() {
            this@ConnectionRequestActions.resolveCurrentPosition()
        }

        /**
         * A new time or direction from the picker is handled like a retry.
         */
        override fun notifyChanged() = onRetry()
    }

    inner class RequestCallback : RequestValidatorCallback {
        override fun onValidated(validParams: RequestParams, noMoreThanOneTry: Boolean) {
            // The holder gets the validated params before any screen is updated.
            requestHolder.set(validParams)
            val reuseScreen = resultScreen
            if (reuseScreen != null) {
                val host = activity
                val screen = reuseScreen.resultScreen
                var scope = screen.requireArguments().getString("de.talnolor.planner.overview.viewmodel_scope")
                // Falls back to the result screen's own scope when its arguments carry none.
                if (scope == null) {
                    scope = screen.talnolorViewModelScope()
                }
                val args = screen.requireArguments()
                // The scope is written back to the arguments so later lookups on the same screen
                // find the same view model.
                args.putString("de.talnolor.planner.overview.viewmodel_scope", scope)
                // Grouped results use the grouped overview view model, all others the default one.
                val modelClass = if (args.getBoolean("de.talnolor.planner.overview.enable_groups")) GroupedConnectionOverviewViewModel::class.java
                    else DefaultConnectionOverviewViewModel::class.java
                host.scopedViewModelFactory(screen, scope).get(modelClass).updateRequestParams(validParams, noMoreThanOneTry)
            } else {
                val lifecycleScope = screen.lifecycleScope
                // Runs in the request screen's lifecycle scope, so the update is cancelled when
                // that screen is destroyed.
                lifecycleScope.launch(block = ValidatedRequestUpdate(validParams, noMoreThanOneTry, this@ConnectionRequestActions))
            }
        }

        override fun onValidationFailed(validParams: RequestParams, message: String?) {
            // Even on failure the holder keeps the params the validator returned.
            requestHolder.set(validParams)
            if (message != null) {
                // A failure without a message shows no toast.
                UiUtils.showToast(appContext, message, Toast.LENGTH_LONG)
            }
        }
    }
}
