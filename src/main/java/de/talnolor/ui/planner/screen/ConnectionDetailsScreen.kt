/*
 * Shows one connection of a trip search result as a paged head, a section list, message lists and
 * a bar of quick actions, and can swap the list for a map screen in the same container. The shown
 * connection is not held here but read from the connectionData LiveData of an overview view model
 * whose scope onCreate resolves from the arguments. An observer set in onCreateView reacts to its
 * changes, and refreshes from ConnectionDetailsViewModel are written back into it by
 * showRefreshedConnection. Quick action listeners route taps to push subscription, export,
 * calendar, save, tariff and navigation flows, several of them through numbered dispatcher objects
 * run on a background or UI thread. onCreate must run before onCreateView and before most getters,
 * since the view models, adapters and menu actions it creates are read with !!.
 */
package de.talnolor.ui.planner.screen

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.asLiveData
import androidx.activity.ComponentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.snackbar.Snackbar
import de.talnolor.app.MainConfig
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.app.menu.actions.SimpleMenuAction
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.GeoPoint
import de.talnolor.data.TalnolorDataTypes.ConnectionGisType
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.Location
import de.talnolor.data.Stop
import de.talnolor.location.LocationScreen
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.navigation.NavigationManagerProvider
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.trm.TrmBannerPosition
import de.talnolor.trm.TrmService
import de.talnolor.ui.view.CirclePageIndicator
import de.talnolor.ui.view.ConnectionView
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.QuickactionView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.HafaslibUtils
import de.talnolor.utils.PushUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.TrackingUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.async
import de.talnolor.utils.awaitDeferred
import de.talnolor.utils.enrichAsync
import de.talnolor.utils.getRequestParams

import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.material.SnackbarUtils
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import talnolor.ScreenUtils
import talnolor.BaseNavigator
import talnolor.CalendarExporter
import talnolor.Connection
import talnolor.ConnectionCalendarEntry
import talnolor.ConnectionDetailsListAdapter
import talnolor.ConnectionListAdapter
import talnolor.ConnectionDetailsData
import talnolor.ConnectionDetailsExtension
import talnolor.ConnectionDetailsTask
import talnolor.ConfirmationPrompt
import talnolor.ChangeObserver4
import androidx.lifecycle.Observer
import talnolor.ApplicationContextRef
import talnolor.FragmentContainerProvider
import talnolor.HciConnectionDataSource
import talnolor.JourneyMessageClickListener
import talnolor.MenuAction
import talnolor.MessageMapping
import talnolor.MiscUtils2
import talnolor.ModuleSearchConfig
import talnolor.MonitorSubscription
import talnolor.NavigationCallback
import talnolor.PairValue
import talnolor.PushIntervalFragment
import talnolor.AbosContainer
import talnolor.SwitchObserver
import talnolor.TableMode
import talnolor.TariffLauncher
import talnolor.TrmScreenType
import talnolor.refreshConnection
import de.talnolor.maps.data.MapData
import de.talnolor.utils.DeferredCallback
import java.util.Calendar
import talnolor.ConnectionTaskRunnable
import talnolor.ConnectionDetailsRunnable
import talnolor.ConnectionDetailsCallback
import talnolor.NavigationStartConfirmCallback
import talnolor.ConnectionDetailsMapCallback
import talnolor.ConnectionOverviewFragment
import talnolor.ModuleChangeObserver
import talnolor.RunnableDispatcher
import talnolor.ActionRunnable
import talnolor.ActionRunnable2
import talnolor.ClickAction
import talnolor.NavigationDetailsScreen
import talnolor.scopedViewModelProvider
import talnolor.talnolorViewModelProvider
import talnolor.ConnectionDetailsViewModel
import talnolor.ConnectionList
import talnolor.ConnectionOverviewViewModel
import talnolor.ConnectionSection
import talnolor.FootwalkSection
import talnolor.FragmentResultBridge
import talnolor.GroupedConnectionOverviewViewModel
import talnolor.TalnolorAppConfig
import talnolor.TalnolorDateTime
import talnolor.TalnolorScreen
import talnolor.TalnolorViewModels
import talnolor.LocationRegistry
import talnolor.JourneyDetailsScreen
import talnolor.JourneySection
import talnolor.JsonConnection
import talnolor.MapContentProvider
import talnolor.NavigationEvent
import talnolor.PushAbo
import talnolor.PushCallback
import talnolor.PushEditViewModel
import talnolor.PushSubscriptionRequest
import talnolor.ReminderViewModel
import talnolor.RequestParams
import talnolor.ResultHandler
import talnolor.ScreenParams
import talnolor.ShareDialog
import talnolor.DefaultConnectionOverviewViewModel
import talnolor.SotHintController
import talnolor.SotHintViewController
import talnolor.HistoryEntries
import talnolor.SubscriptionFactory
import talnolor.TariffMapper
import talnolor.TariffOverviewViewModel
import talnolor.TrmProvider
import talnolor.ViewListAdapter
import java.util.ArrayList

/**
 * Implements MapContentProvider through showContent and hideContent, so a map screen can ask this
 * screen to put its connection on the map or take it off again.
 */
open class ConnectionDetailsScreen : TalnolorScreen(), MapContentProvider {

    companion object {

        /** The flag value the dispatchers pass when no flag is set. */
        const val NO_FLAGS = 0

        /**
         * Starts from a default MapScreen. When DETAILS_MAP_SWIPE_ENABLED is set and no section is
         * given, that instance is replaced by a NavigationDetailsScreen that hides the start/stop
         * button, does not treat its details action as back, and uses the NavigationMapScreenScope
         * view model scope. The title is set on whichever screen is returned.
         */
        @JvmStatic
        fun createMapScreen(section: ConnectionSection?, title: String?): MapScreen {
            var screen: MapScreen = MapScreen.createInstance("default")
            if (TalnolorAppConfig.instance.getBoolean("DETAILS_MAP_SWIPE_ENABLED", false) && section == null) {
                screen = NavigationDetailsScreen()
                val bundle = MapScreen.createArguments("default")
                bundle.putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", true)
                bundle.putBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", false)
                bundle.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope")
                screen.arguments = bundle
            }
            screen.setTitle(title)
            return screen
        }
    }

    /**
     * The abo id passed in the arguments; getPushAbo prefers it over a lookup by connection while
     * the abo container still contains it.
     */
    var aboId: String? = null
    var pushEditViewModel: PushEditViewModel? = null
    var reminderViewModel: ReminderViewModel? = null
    var scopeName: String? = null
    var detailsContainer: ViewGroup? = null
    @JvmField
    var mapScreen: MapScreen? = null
    /**
     * Is set to true when the fade out of the list ends (HideListAnimationListener) and to false
     * by ShowListAnimationListener. onCreateView calls showMap(false) when it is already true,
     * which restores the map after the view is recreated.
     */
    var isMapShown: Boolean = false
    /**
     * Is set by showMap, cleared in onPause, and cleared again 300 ms after a list or map
     * animation ends; it is volatile because those writes come from posted runnables and lifecycle
     * callbacks.
     */
    @Volatile
    var isAnimating: Boolean = false
    var overviewViewModel: ConnectionOverviewViewModel? = null
    var detailsViewModel: ConnectionDetailsViewModel? = null
    /**
     * The connection last put on the map. It is removed before another one is added (showOnMap,
     * showContent) and when an observed map screen is destroyed.
     */
    var mapConnection: Connection? = null
    var requestParams: RequestParams? = null
    var detailsAdapter: ConnectionDetailsListAdapter? = null
    var headerAdapter: ViewListAdapter<Connection>? = null
    var footerAdapter: ViewListAdapter<Connection>? = null
    var tariffViewModel: TariffOverviewViewModel? = null
    /**
     * Is passed as the date of the history entry in storeConnection; it may be null there.
     */
    var saveDate: TalnolorDateTime? = null
    /**
     * Is read from the arguments in onCreate only while it is still null, so a value set on the
     * instance before onCreate runs takes precedence.
     */
    var forOfflineConnection: Boolean? = null
    var rootView: ViewGroup? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var connectionView: ConnectionView? = null
    var headPager: ViewPager? = null
    var pagerIndicator: CirclePageIndicator? = null
    var sectionList: CustomListView? = null
    var quickactionView: QuickactionView? = null
    var offlineText: TextView? = null
    var showAlternativesButton: View? = null
    var upperMessageList: CustomListView? = null
    var lowerMessageList: CustomListView? = null
    var legendList: CustomListView? = null
    var sotHint: SotHintController? = null
    /**
     * A journey section whose stops were not all available when it was opened. openJourney sets it
     * and starts a refresh; showRefreshedConnection clears it and opens the matching section of
     * the refreshed connection.
     */
    var pendingJourney: JourneySection? = null
    var detailsExtension: ConnectionDetailsExtension? = null
    var selectedAboId: String? = null
    /**
     * The journey sections a push subscription covers, joined by ", " (set by the view refresh);
     * non-null switches the push button into section mode and becomes the abo's part description.
     */
    var pendingLocationId: String? = null
    /**
     * When true, subscribePush shows an alert dialog and subscribes nothing.
     */
    var subscriptionDisabled: Boolean = false
    var navigationListener: NavigationListener? = null
    var isRtl: Boolean = false
    var quickactionConfig: QuickactionConfig? = null
    var updateReceiver: UpdateReceiver? = null
    var showMapAction: SimpleMenuAction? = null
    var showListAction: SimpleMenuAction? = null
    @JvmField
    var navigateEnabled: Boolean = false
    /**
     * Taken from the arguments. When true, the navigation map is reached by going back instead of
     * pushing a new NavigationDetailsScreen (startNavigation, openNavigationMap).
     */
    var mapActionAsBack: Boolean = false
    @JvmField
    var mapViewModel: MapViewModel? = null

    /*
     * The names the merged dispatchers and callbacks (FragmentResultBridge, ConnectionDetailsCallback,
     * MapEventHandler, ClickAction, ActionRunnable, ConnectionDetailsRunnable, NavigationBannerView)
     * use for the members of this screen.
     */
    val quickActions: QuickactionView?
        get() = quickactionView

    val contentView: View?
        get() = rootView

    /**
     * Throws if read before onCreate has created the reminder view model.
     */
    val subscriptionViewModel: ReminderViewModel
        get() = reminderViewModel!!

    val viewModelScope: String?
        get() = scopeName

    /** The trip search result the shown connection belongs to (the list its head pages through). */
    val currentTrip: ConnectionList?
        get() = getConnectionList()

    /**
     * Both refreshView and updatePushState post the same full UI update.
     */
    fun refreshView() = updateUi()

    fun updatePushState() = updateUi()

    fun updateTrmBanners(connection: Connection?) = addTrmBanners(connection)

    /**
     * Delegates to canShowNavigation, which dereferences the navigator only when navigation is
     * enabled and the connection is in the navigation history.
     */
    fun canNavigate(navigator: BaseNavigator?, connection: Connection?): Boolean = canShowNavigation(navigator, connection)

    // Removes the connection from the map once the attached map screen is destroyed
    val mapLifecycleObserver: LifecycleEventObserver = object : LifecycleEventObserver {
        override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                val model = mapViewModel
                if (model != null) {
                    model.removeFromMap(mapConnection)
                    model.clearSelection()
                    model.setSelectedJourney(null)
                    model.flyoutVisible.value = false
                }
                // The same observer instance is added to several owners (the details map screen
                // and pushed navigation screens); it detaches itself from the owner that was
                // destroyed so that owner does not call it again.
                owner.lifecycle.removeObserver(this)
            }
        }
    }

    /**
     * True for a connection made only of walking, only of cycling or only of driving; getGisType
     * is read up to three times.
     */
    fun isIndividualOnly(connection: Connection): Boolean {
        return connection.getGisType() == ConnectionGisType.WALKONLY || connection.getGisType() == ConnectionGisType.BIKEONLY || connection.getGisType() == ConnectionGisType.CARONLY
    }

    /**
     * Hides push only while PUSH_HIDE_FOR_IV_CONNECTIONS is set. With the flag on, a null
     * connection counts as hidden, as does a walk-only connection; with the flag off the result is
     * false for any connection.
     */
    fun isPushHidden(connection: Connection?): Boolean {
        return TalnolorAppConfig.instance.getBoolean("PUSH_HIDE_FOR_IV_CONNECTIONS", false) && (connection == null || isIndividualOnly(connection))
    }

    /**
     * True only when the search method is HYBRID and the current connection list exists and
     * reports an offline result; with no list it is false.
     */
    fun isOfflineHybrid(): Boolean {
        val list = getConnectionList()
        return TalnolorAppConfig.instance.getSearchMethod() == MainConfig.SearchMethod.HYBRID && list != null && list.isOfflineResult()
    }

    /**
     * Refresh needs REFRESH_DETAIL_SCREEN_ENABLED, a search method other than OFFLINE, and a
     * result that is not an offline result of a hybrid search. onCreate combines it with the
     * button refresh setting to decide on the refresh menu action.
     */
    fun isRefreshEnabled(): Boolean {
        val config = TalnolorAppConfig.instance
        return (config.getBoolean("REFRESH_DETAIL_SCREEN_ENABLED", false) && config.getSearchMethod() != MainConfig.SearchMethod.OFFLINE) && !isOfflineHybrid()
    }

    /**
     * The activity is passed as ModuleSearchConfig only if it implements it, otherwise the
     * navigator gets null there. After the navigator is initialized, the navigate button is set
     * active before any screen change.
     */
    fun startNavigation(connection: Connection, navigator: BaseNavigator) {
        navigator.initialize(connection, requestParams, requireActivity() as? ModuleSearchConfig)
        quickactionView!!.setNavigateButtonState(true)
        // When this screen was opened from the navigation map it just goes back; otherwise it
        // pushes a NavigationDetailsScreen that shows the start/stop button and treats its details
        // action as back.
        if (mapActionAsBack) {
            (getNavigation() as ScreenNavigation).goBack()
        } else {
            val screen = NavigationDetailsScreen()
            val bundle = MapScreen.createArguments("default")
            bundle.putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", false)
            bundle.putBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", true)
            bundle.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope")
            screen.arguments = bundle
            // Puts the connection on the map view model before the navigation screen is pushed;
            // updateMap does nothing while mapViewModel is still null.
            updateMap(connection)
            // The observer removes the connection from the map and clears the selection once the
            // pushed navigation screen is destroyed.
            screen.lifecycle.addObserver(mapLifecycleObserver)
            (getNavigation() as ScreenNavigation).push(screen, ScreenNavigation.FLAG_PUSH)
        }
        // The event is tracked in both branches.
        Webbug.trackEvent("navigation-started")
    }

    /**
     * The interval key is null when no connection list is given. If the factory cannot build an
     * interval abo, the missing-data message is shown and no screen is opened.
     */
    fun openIntervalPush(list: ConnectionList?, connection: Connection) {
        val intervalKey = list?.getIntervalKey(connection)
        val abo: IntervalPushAbo? =
            SubscriptionFactory.createIntervalAbo(requireContext(), connection, requestParams, false, intervalKey)
        if (abo == null) {
            PushUtils.showMissingDataMessage(context, false)
            return
        }
        // The abo is placed in the push edit view model first, because the pushed
        // PushIntervalFragment reads it from that view model in the shared scope.
        pushEditViewModel!!.useAboData(abo)
        showPushAboScreen()
    }

    /**
     * Opens the abo edit screen on the abo the push edit view model holds; it shares this
     * screen's view model scope.
     */
    fun showPushAboScreen() {
        val screen = PushIntervalFragment()
        val arguments = Bundle()
        // Passing this screen's scope name makes the abo screen resolve the same scoped
        // PushEditViewModel that holds the abo.
        arguments.putString("ScopedViewModels.scopeName", scopeName)
        screen.arguments = arguments
        (getNavigation() as ScreenNavigation).push(screen, ScreenNavigation.FLAG_PUSH)
    }

    /**
     * With aboId null a new connection abo is built here, and a failed build shows the
     * missing-data message. With an aboId the runnable gets a null abo and the id instead. A null
     * or expired connection only shows the expiration toast; otherwise the work is handed to a
     * background thread.
     */
    fun subscribePush(aboId: String?) {
        if (subscriptionDisabled) {
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(R.string.haf_pushdialog_set_connection_alert)
            builder.setMessage(R.string.haf_connection_subscription_disabled)
            builder.setPositiveButton(R.string.haf_ok, null)
            builder.show()
            return
        }
        val connection = getConnection()
        if (connection != null && !isExpired(connection)) {
            val abo: ConnectionPushAbo?
            if (aboId == null) {
                abo = SubscriptionFactory.createConnectionAbo(context, connection, requestParams, true)
                if (abo == null) {
                    PushUtils.showMissingDataMessage(context, false)
                    return
                }
            } else {
                abo = null
            }
            ConcurrencyUtils.runOnBackgroundThread(ConnectionTaskRunnable(this, abo, aboId, 5))
            return
        }
        UiUtils.showToast(context, R.string.haf_navigation_reminder_expiration_message)
    }

    /**
     * The ApplicationContextRef serves as the cancel handle: cancelling the progress dialog
     * cancels the request. The dialog is shown only after the abo was built, so missing data
     * returns without any dialog.
     */
    fun subscribeConnectionPush(connection: Connection) {
        val context = context
        val request = ApplicationContextRef(context)
        val dialog = ProgressDialog(getContext())
        dialog.setOnCancelListener { request.cancel() }
        val abo: PushAbo? = SubscriptionFactory.createConnectionAbo(getContext(), connection, requestParams, true)
        if (abo == null) {
            PushUtils.showMissingDataMessage(getContext(), false)
            return
        }
        dialog.show()
        // The listener closes the dialog and reports the outcome when the request finishes.
        PushSubscriptionRequest(getContext(), request).subscribe(abo, PushSetupListener(dialog, abo))
    }

    /**
     * Each callback result is forwarded to the UI thread; success shows a snackbar and updates the
     * push state, failure and cancel close the progress dialog.
     */
    inner class PushSetupListener(val dialog: ProgressDialog, val abo: PushAbo) : PushCallback {
        /**
         * Gives the dispatcher objects that receive this listener access to the screen.
         */
        val outer: ConnectionDetailsScreen
            get() = this@ConnectionDetailsScreen

        /**
         * Push callbacks may arrive off the UI thread, so dialog and toast work is posted to it.
         */
        override fun onError(message: CharSequence?) {
            AppUtils.runOnUiThread(Runnable {
                dialog.dismiss()
                UiUtils.showToast(context, message)
            })
        }

        override fun onSuccess() {
            AppUtils.runOnUiThread(ActionRunnable(this, dialog, 13))
            // The push event is tracked on the thread that delivered the callback, not on the UI
            // thread.
            TrackingUtils.trackPushEvent(1, abo as MonitorSubscription)
        }

        override fun onCancel() {
            AppUtils.runOnUiThread(Runnable { dialog.dismiss() })
        }
    }

    /**
     * Does nothing without a connection. The refresh runs through the details view model's
     * refreshState, and its result arrives in detailsState, which onCreateView routes to
     * showRefreshedConnection.
     */
    open fun refresh() {
        val connection = getConnection()
        if (connection != null) {
            val viewModel = detailsViewModel!!
            val dataSource = HciConnectionDataSource(requireContext())
            viewModel.launchRefresh(viewModel.refreshState) { dataSource.refreshConnection(connection) }
        }
    }

    /**
     * The previous connection is removed even when the new one is null, so passing null clears
     * this screen's content from the map. The add is asynchronous, and its result is delivered to
     * ConnectionDetailsMapCallback only while the view lifecycle is alive.
     */
    fun showOnMap(connection: Connection?) {
        mapViewModel!!.removeFromMap(mapConnection)
        mapConnection = connection
        if (connection != null) {
            awaitDeferred(
                mapViewModel!!.addToMapAsync(connection), ConnectionDetailsMapCallback(this), viewLifecycleOwner
            )
        }
    }

    /**
     * The connection is stored as a JsonConnection in a history entry with saveDate as its date,
     * which may be null.
     */
    fun storeConnection(connection: Connection) {
        val jsonConnection = JsonConnection(connection)
        val date = saveDate
        LocationRegistry.getHistoryRepository().put(HistoryEntries.Entry(null, jsonConnection, date))
    }

    /**
     * The shared location is the arrival stop, and the date is the connection date at the arrival
     * time. Nothing is shown when there is no connection or the share dialog offers no dialog.
     */
    fun showShareDialog() {
        val connection = getConnection()
        if (connection != null) {
            val context: Context = requireContext()
            val location: Location = connection.getArrivalStop().getLocation()
            val date: TalnolorDateTime = connection.getDate().withTime(connection.getArrivalStop().getArrivalTime())
            val dialog: Dialog? = ShareDialog(context, connection, location, date).dialog
            dialog?.show()
        }
    }

    /**
     * A journey without all its stops is not opened. For a JsonConnection with no journey already
     * pending, it is remembered and a refresh is started; a second tap while one is pending, or a
     * journey of any other connection type, is ignored.
     */
    fun openJourney(connection: Connection?, journey: JourneySection?) {
        if (journey == null) {
            return
        }
        if (!journey.isAllStopsAvailable()) {
            if (connection is JsonConnection && this.pendingJourney == null) {
                this.pendingJourney = journey
                refresh()
            }
            return
        }
        // Clears a pending journey once a journey with all stops is opened.
        this.pendingJourney = null
        // The journey details start at the journey's departure stop.
        val screen = JourneyDetailsScreen.newInstance(journey, journey.getDepartureStop())
        (getNavigation() as ScreenNavigation).push(screen, ScreenNavigation.FLAG_PUSH)
    }

    /**
     * The map screen is created once and reused until onDestroy drops it; it carries this screen's
     * title. The map view model is rebound to it on each call, the connection is put on the map,
     * and the map fragment replaces the content of the detail container. The list is then hidden,
     * either by a fade whose listener sets isMapShown at its end or at once; the non-animated path
     * leaves isMapShown as it was.
     */
    fun showMap(animate: Boolean) {
        if (mapScreen == null) {
            mapScreen = createMapScreen(null, getTitle())
        }
        mapViewModel = MapViewModel.forScreen(requireActivity(), mapScreen!!)
        mapScreen!!.lifecycle.addObserver(mapLifecycleObserver)
        updateMap(getConnection())
        // Registers the map screen as a sub view of this screen before it is added by the
        // transaction below.
        attachSubView(mapScreen!!)
        val fragmentManager = getChildFragmentManager()
        val transaction = fragmentManager.beginTransaction()
        if (animate) {
            transaction.setCustomAnimations(
                de.talnolor.android.R.anim.haf_fade_in,
                de.talnolor.android.R.anim.haf_fade_out
            )
        }
        transaction.replace(R.id.fragment_connection_detail, mapScreen!!)
        transaction.commit()
        val container = detailsContainer
        if (container != null) {
            if (animate) {
                val animation: Animation =
                    AnimationUtils.loadAnimation(context, de.talnolor.android.R.anim.haf_fade_out)
                animation.setAnimationListener(HideListAnimationListener(container))
                container.startAnimation(animation)
            } else {
                container.visibility = View.GONE
            }
            if (ViewUtils.isVisible(null)) {
                if (animate) {
                    AnimationUtils.loadAnimation(context, de.talnolor.android.R.anim.haf_fade_out)
                        .setAnimationListener(VisibilityAnimationListener(false))
                    throw NullPointerException()
                }
                ViewUtils.setVisible(null, false)
            }
        }
        // The navigation banner follows what the map screen supports while it is shown.
        ScreenUtils.updateNavigationBanner(requireActivity(), mapScreen!!.supportsNavigationBanner())
        // Only an animated switch marks the screen as animating; the animation listener clears it
        // 300 ms after the fade ends.
        isAnimating = animate
        Webbug.trackScreen(requireActivity(), "map", Webbug.Param("type", "tripdetails"))
    }

    /**
     * On the first call the ViewStub is still in the layout and is inflated; an inflated stub
     * leaves the hierarchy, so later calls find the message view by its own id. Nothing is set
     * when neither view exists.
     */
    fun showSubscriptionState(view: View, text: String?, iconRes: Int) {
        val stateView: View?
        if (view.findViewById<View>(R.id.stub_subscription_state_message) != null) {
            stateView = (view.findViewById<View>(R.id.stub_subscription_state_message) as ViewStub).inflate()
        } else {
            stateView = view.findViewById(R.id.subscription_state_message)
        }
        if (stateView != null) {
            (stateView.findViewById<View>(R.id.attribute_icon) as ImageView).setImageResource(iconRes)
            (stateView.findViewById<View>(R.id.attribute_text) as TextView).text = text
            stateView.visibility = View.VISIBLE
        }
    }

    /**
     * Runs only for a non-null connection while the fragment is added. For each section the point
     * list gets the departure point, then the section's geometry points if it has geometry, then
     * the arrival point. For example, two sections without geometry give four points, with the
     * change point listed twice.
     */
    fun addTrmBanners(connection: Connection?) {
        if (connection != null && isAdded) {
            val screenInfo = getNavigationTarget()
            val points = ArrayList<GeoPoint>()
            for (section in HafaslibUtils.sections(connection)) {
                val polyline = section.getGeometry()
                points.add(section.getDepartureStop().getLocation().getPoint())
                if (polyline != null) {
                    points.addAll(polyline.points)
                }
                points.add(section.getArrivalStop().getLocation().getPoint())
            }
            val activity: Activity = requireActivity()
            // The banner positions are named from the string form of the screen type plus "_TOP"
            // or "_BOTTOM"; valueOf needs a TrmBannerPosition constant with exactly that name.
            val screenName = (screenInfo.screen as TrmScreenType).toString()
            val service: TrmService = TrmProvider.service
            service.addBanner(
                activity,
                activity.findViewById<ViewGroup>(de.talnolor.common.R.id.trm_main_banner_placeholder_top),
                TrmBannerPosition.valueOf(screenName + "_TOP"),
                points
            )
            service.addBanner(
                activity,
                activity.findViewById<ViewGroup>(de.talnolor.common.R.id.trm_main_banner_placeholder_bottom),
                TrmBannerPosition.valueOf(screenName + "_BOTTOM"),
                points
            )
            // Both banner containers are made visible after the banners were requested.
            activity.findViewById<View>(de.talnolor.common.R.id.trm_main_container_top).visibility = View.VISIBLE
            activity.findViewById<View>(de.talnolor.common.R.id.trm_main_container_bottom).visibility = View.VISIBLE
        }
    }

    /**
     * While the list is shown, the map menu action is visible only when DETAILS_MAP_COMMAND is set
     * and the layout is not a tablet layout, and the list action is hidden. While the map is
     * shown, the list action is visible on phones only and the map action is hidden.
     */
    fun updateMenuActions() {
        if (!isMapShown) {
            showMapAction!!.setVisible(if (!TalnolorAppConfig.instance.getBoolean(
                    "DETAILS_MAP_COMMAND",
                    false
                ) || AppUtils.isTabletLayout
            ) false else true)
            showListAction!!.setVisible(false)
        } else {
            showListAction!!.setVisible(!AppUtils.isTabletLayout)
            showMapAction!!.setVisible(false)
        }
    }

    /**
     * Does nothing until a map view model is bound. The connection is enriched asynchronously, and
     * ConnectionDetailsCallback receives the enriched result, while showOnMap puts the current
     * connection on the map right away.
     */
    fun updateMap(connection: Connection?) {
        if (mapViewModel == null) {
            return
        }
        if (connection != null) {
            awaitDeferred(
                connection.enrichAsync(requireContext(), viewLifecycleOwner),
                ConnectionDetailsCallback(this, connection),
                viewLifecycleOwner
            )
        }
        showOnMap(connection)
    }

    /**
     * With reset, the tariff filter state is cleared even without a connection; otherwise tariff
     * info and tariff list are built from the connection's tariff and posted together as one pair.
     * postValue lets this run off the UI thread. The quick action config is applied again in every
     * case so the tariff button follows the new state.
     */
    fun updateTariffs(reset: Boolean) {
        val connection = getConnection()
        if (reset) {
            tariffViewModel!!.resetFilterState(null, null)
        } else if (connection != null) {
            val tariffInfo = TariffMapper.createTariffInfo(requireContext(), connection.getTariff(), true, connection)
            val tariffList = TariffMapper.createTariffList(requireContext(), connection.getTariff(), connection)
            tariffViewModel!!.filterStateLiveData.postValue(PairValue(tariffInfo, tariffList))
        }
        quickactionView!!.setConfig(quickactionConfig)
    }

    /**
     * The push menu of the connection (built by ConnectionDetailsTask): a list of the entries'
     * labels; a tap runs the entry's action.
     */
    fun showPushMenu(items: List<MenuEntry>) {
        // Nothing is shown when the fragment is detached or there are no entries; a tap runs the
        // entry at the tapped index.
        if (!isAdded || items.isEmpty()) {
            return
        }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.haf_pushdialog_set_connection_alert)
            .setItems(items.map { it.label }.toTypedArray()) { _, which -> items[which].action.run() }
            .show()
    }

    /**
     * Every UI update goes through one ConnectionDetailsTask posted to the UI thread, so callers
     * on any thread can use it.
     */
    fun updateUi() {
        AppUtils.runOnUiThread(ConnectionDetailsTask(this, 0))
    }

    /**
     * Replaces this screen's previous content on the map with the current connection and zooms to
     * its map data once the asynchronous add delivers non-null data. With no connection the map is
     * just cleared. It returns true in both cases, but shouldStay is set only when a connection
     * was added.
     */
    override fun showContent(model: MapViewModel): Boolean {
        model.removeFromMap(mapConnection)
        val connection = getConnection()
        mapConnection = connection
        if (connection == null) {
            return true
        }
        awaitDeferred(
            model.addToMapAsync(connection), DeferredCallback { mapData -> if (mapData != null) model.zoom(mapData as MapData, true) }, viewLifecycleOwner
        )
        model.shouldStay = true
        return true
    }

    /**
     * Takes the connection off the map and clears the selected journey and the flyout; a null
     * model is ignored.
     */
    override fun hideContent(model: MapViewModel?) {
        if (model != null) {
            model.removeFromMap(mapConnection)
            model.setSelectedJourney(null)
            model.flyoutVisible.value = false
        }
    }

    /**
     * addTrmBanners derives its banner positions from this screen type.
     */
    override fun getNavigationTarget(): FragmentContainerProvider {
        return FragmentContainerProvider(TrmScreenType.CONNECTION_DETAILS)
    }

    /**
     * Reads the arguments and sets up view models, the fragment result bridge, header and footer
     * adapters, the update receiver, menu actions and the navigation binding; later lifecycle
     * methods rely on all of these.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setTitle(R.string.haf_title_conn_details)
        hasSubViews = true
        val arguments = requireArguments()
        // Without a scope name argument the screen uses its own view model scope, which is then
        // shared with PushIntervalFragment via showPushAboScreen.
        scopeName = arguments.getString("ScopedViewModels.scopeName", TalnolorViewModels.talnolorViewModelScope(this))
        mapActionAsBack = arguments.getBoolean("de.talnolor.arguments.details.mapActionAsBack")
        if (forOfflineConnection == null) {
            forOfflineConnection = arguments.getBoolean("de.talnolor.arguments.details.forOfflineconnection")
        }
        aboId = arguments.getString("de.talnolor.arguments.details.aboId")
        pushEditViewModel = scopedViewModelProvider(
            requireActivity(), this, scopeName!!
        ).get(PushEditViewModel::class.java)
        reminderViewModel = talnolorViewModelProvider(this)
            .get(ReminderViewModel::class.java)
        tariffViewModel = talnolorViewModelProvider(this)
            .get(TariffOverviewViewModel::class.java)
        // Results posted under "connDetailSubscriptionComplete" are delivered to this screen
        // through the bridge.
        FragmentResultManager.register(
            "connDetailSubscriptionComplete",
            this,
            FragmentResultBridge(this, 1)
        )
        val activity = requireActivity()
        // The overview scope falls back to this fragment's own scope and is written back into the
        // arguments, so a recreated screen, and preselectViewModel, resolve the same scoped view
        // model.
        var scope = requireArguments().getString("de.talnolor.planner.overview.viewmodel_scope")
        if (scope == null) {
            scope = TalnolorViewModels.talnolorViewModelScope(this)
        }
        val screenArguments = requireArguments()
        screenArguments.putString("de.talnolor.planner.overview.viewmodel_scope", scope)
        // The grouped overview view model is used when enable_groups is set, the default one
        // otherwise; preselectViewModel must pick the same class to hand over a connection.
        val viewModelClass = if (screenArguments.getBoolean("de.talnolor.planner.overview.enable_groups")) GroupedConnectionOverviewViewModel::class.java else DefaultConnectionOverviewViewModel::class.java
        overviewViewModel = scopedViewModelProvider(activity, this, scope).get(viewModelClass)
        detailsViewModel = talnolorViewModelProvider(this)
            .get(ConnectionDetailsViewModel::class.java)
        // The params are stored as a parcel (putRequestParams), not as a string.
        if (arguments.containsKey("de.talnolor.arguments.details.requestParams")) {
            requestParams = arguments.getRequestParams<RequestParams>("de.talnolor.arguments.details.requestParams")
        }
        isRtl = AppUtils.isRtl(requireContext())
        val styles = MessageMapping.getInstance(context)
        // Header and footer message adapters use the "ConnectionDetailsHeader" and
        // "ConnectionDetailsFooter" entries of the message mapping; a missing entry passes null to
        // the adapter.
        headerAdapter = ViewListAdapter<Connection>(
            context,
            styles.messageMap["ConnectionDetailsHeader"], null
        )
        footerAdapter = ViewListAdapter<Connection>(
            context,
            styles.messageMap["ConnectionDetailsFooter"], null
        )
        // Created here and registered in onResume, so it exists before the first registration.
        updateReceiver = UpdateReceiver()
        // The refresh menu action needs both the button refresh setting and isRefreshEnabled.
        if (TalnolorAppConfig.instance.isButtonRefreshEnabled() && isRefreshEnabled()) {
            addMenuAction(RefreshMenuAction(MenuAction.PRIORITY_MEDIUM, RunnableDispatcher(this, 17)))
        }
        if (TalnolorAppConfig.instance.getBoolean("DETAILS_EXPORT_COMMAND", false)) {
            addSimpleMenuAction(
                R.string.haf_details_export,
                de.talnolor.android.R.drawable.haf_action_share, MenuAction.PRIORITY_HIGH, Runnable { showShareDialog() }
            )
        }
        // The map and list actions are kept so updateMenuActions and onStart can change their
        // visibility and state.
        showMapAction = addSimpleMenuAction(
            R.string.haf_show_map,
            R.drawable.haf_action_map, MenuAction.PRIORITY_HIGH, ActionRunnable2(this, 18)
        )
        showListAction = addSimpleMenuAction(
            R.string.haf_show_list,
            de.talnolor.android.R.drawable.haf_action_connection,
            MenuAction.PRIORITY_HIGH,
            ConnectionDetailsRunnable(this, 0)
        )
        // Must follow the creation of both actions, which it dereferences with !!.
        updateMenuActions()
        // The navigation service is bound on every start and unbound on stop; each binding hands
        // its navigator to onNavigatorConnected.
        NavigationManagerProvider.bindToLifecycle(this, NavigationCallback { navigator -> onNavigatorConnected(navigator) })
    }

    /**
     * Wires the navigate action to the navigator of the running navigation service. Navigation is
     * offered only for a connection that has not expired. The navigator is set on the listener
     * before it is registered, so the first callback already sees it.
     */
    fun onNavigatorConnected(navigator: BaseNavigator) {
        // quickactionView is null until onCreateView has run, so these calls are skipped when the
        // navigator connects earlier.
        quickactionView?.setNavigateListener(NavigateClickListener(navigator))
        val connection = getConnection()
        // The availability flag is stored on the config before the config is applied again.
        quickactionConfig?.isNavigationAvailable = connection != null && !isExpired(connection)
        quickactionView?.setConfig(quickactionConfig)
        val listener = NavigationListener()
        navigationListener = listener
        listener.navigator = navigator
        navigator.addObserver(listener)
        listener.updateNavigateButton()
    }

    /**
     * A refreshed connection replaces the shown one in the overview's data. A journey that was
     * waiting for its stops (see openJourney) is opened from the refreshed connection.
     */
    fun showRefreshedConnection(connection: Connection) {
        // The index of the pending journey is found by identity in the connection shown before the
        // refresh, because the refreshed connection holds new section objects.
        val data = overviewViewModel!!.connectionData.value
        val pending = pendingJourney
        var pendingIndex = -1
        val previous = data?.connection
        if (pending != null && previous != null) {
            // The loop does not stop at a match, so the last matching index is kept.
            for (i in 0 until previous.getSectionCount()) {
                if (previous.getSection(i) === pending) {
                    pendingIndex = i
                }
            }
        }
        // The refreshed connection replaces the old one but keeps the list and group key, so the
        // head pager and grouping stay as they were.
        overviewViewModel!!.connectionData.value = ConnectionDetailsData(connection, data?.connectionList, data?.groupKey)
        if (pending != null) {
            pendingJourney = null
            // The section at the same index in the refreshed connection is opened if it is a
            // journey; openJourney checks again whether its stops are all available. For example,
            // a pending journey at index 2 of a four-section connection opens section 2 of the
            // refreshed one.
            if (pendingIndex >= 0 && pendingIndex < connection.getSectionCount()) {
                val section = connection.getSection(pendingIndex)
                if (section is JourneySection) {
                    openJourney(connection, section)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View? {
        // Builds the view and binds every listener and observer to the view lifecycle;
        // onDestroyView undoes the listeners.
        quickactionConfig = QuickactionConfig()
        rootView = inflater.inflate(
            de.talnolor.android.R.layout.haf_screen_connection_details,
            group,
            false
        ) as ViewGroup
        val container = rootView!!.findViewById<ViewGroup>(R.id.view_connection_detail_container)
        detailsContainer = container
        // Swipe to refresh exists only when the detail container is itself a SwipeRefreshLayout.
        swipeRefreshLayout = if (container is SwipeRefreshLayout) container else null
        connectionView = rootView!!.findViewById<ConnectionView>(R.id.connection_detail_head)
        // The head starts invisible with walk info hidden.
        connectionView!!.visibility = View.INVISIBLE
        connectionView!!.setWalkInfoVisible(false)
        sectionList = rootView!!.findViewById<CustomListView>(R.id.list_connection)
        upperMessageList = rootView!!.findViewById<CustomListView>(R.id.rt_upper_message_list)
        lowerMessageList = rootView!!.findViewById<CustomListView>(R.id.rt_lower_message_list)
        quickactionView = rootView!!.findViewById<QuickactionView>(R.id.connection_detail_navigation_quickactions)
        val progressBar: ProgressBar = rootView!!.findViewById<ProgressBar>(R.id.progress_load_tariffs)
        legendList = rootView!!.findViewById<CustomListView>(R.id.connection_detail_legend_list)
        val sotHintView = rootView!!.findViewById<View>(R.id.sot_hint_layout)
        sotHint = SotHintViewController(sotHintView)
        offlineText = rootView!!.findViewById<TextView>(R.id.text_offline)
        val alternativesButton = rootView!!.findViewById<View>(R.id.button_show_alternatives)
        showAlternativesButton = alternativesButton
        // The alternatives button is optional in the layout, hence the safe call.
        alternativesButton?.setOnClickListener(ShowAlternativesClickListener())
        headPager = rootView!!.findViewById<ViewPager>(R.id.connection_detail_head_pager)
        // The pager listener selects the connection a swipe of the head settles on.
        headPager!!.addOnPageChangeListener(HeadPageChangeListener())
        pagerIndicator = rootView!!.findViewById<CirclePageIndicator>(R.id.connection_detail_head_pager_indicator)
        val refreshLayout = swipeRefreshLayout
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(RefreshListener())
            SwipeRefreshLayoutUtils.setSwipeRefreshColors(swipeRefreshLayout)
        }
        quickactionConfig = QuickactionConfig()
        sectionList!!.setOnItemClickListener(ListItemClickListener())
        val upperList = upperMessageList
        if (upperList != null) {
            upperList.setAdapter(headerAdapter)
            upperMessageList!!.setOnItemClickListener(JourneyMessageClickListener(context))
        }
        val lowerList = lowerMessageList
        if (lowerList != null) {
            lowerList.setAdapter(footerAdapter)
            lowerMessageList!!.setOnItemClickListener(JourneyMessageClickListener(context))
        }
        val actions = quickactionView
        if (actions != null) {
            actions.setConfig(quickactionConfig)
            quickactionView!!.setPushListener(PushClickListener())
            quickactionView!!.setExportListener(ExportClickListener())
            quickactionView!!.setCalendarListener(CalendarClickListener())
            quickactionView!!.setMapListener(MapClickListener())
            quickactionView!!.setSaveListener(SaveClickListener())
            quickactionView!!.setExtContentTariffsListener(TariffContentClickListener())
        }
        // Restores the map after the view is recreated, without animation.
        if (isMapShown) {
            showMap(false)
        }
        val noteView = rootView!!.findViewById<TextView>(R.id.text_note)
        if (noteView != null) {
            val connectionDetailsNoteText = StringUtils.getConnectionDetailsNoteText(requireContext())
            noteView.text = connectionDetailsNoteText
            // The link movement method is set only when the note contains a URL span, which makes
            // its links clickable.
            if (TalnolorTextUtils.containsUrlSpan(connectionDetailsNoteText)) {
                noteView.movementMethod =
                    LinkMovementMethod.getInstance()
            }
        }
        // Changes of the shown connection reach this screen through this observer.
        overviewViewModel!!.connectionData.observe(viewLifecycleOwner, ChangeObserver4(this, 26))
        // Push events (kind 14): a change of the stored abos and their messages refreshes the push
        // state of the shown connection.
        AbosContainer.getInstance().store.abosWithEvents().asLiveData()
            .observe(viewLifecycleOwner, Observer { updatePushState() })
        // A refreshed connection from the details view model replaces the shown one; null values
        // are ignored.
        detailsViewModel!!.detailsState.observe(viewLifecycleOwner, Observer { connection ->
            if (connection != null) {
                showRefreshedConnection(connection)
            }
        })
        detailsViewModel!!.tariffState.observe(viewLifecycleOwner, ModuleChangeObserver(this, 27))
        // The config is applied again whenever the availability of external tariff content
        // changes, so the tariff button follows it.
        tariffViewModel!!.hasExternalContent.observe(viewLifecycleOwner, Observer { quickactionView?.setConfig(quickactionConfig) })
        detailsViewModel!!.errorEvent.observeEvent(viewLifecycleOwner, observer = Observer<Throwable>(SwitchObserver(this, 29)::onChanged))
        detailsViewModel!!.navigationEvent.observeEvent(viewLifecycleOwner, observer = Observer { message ->
            UiUtils.showToast(context, message)
        })
        return rootView
    }

    /**
     * Drops the map screen so showMap creates a new one for a new instance of the view.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapScreen = null
    }

    /**
     * Clears the listeners that hold this screen, unregisters the update receiver and detaches the
     * pager indicator. Unregistering a receiver that onPause already removed is a no-op in
     * LocalBroadcastManager.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        quickactionView?.let {
            it.setPushListener(null)
            it.setExportListener(null)
            it.setCalendarListener(null)
            it.setMapListener(null)
            it.setNavigateListener(null)
            it.setSaveListener(null)
            it.setExtContentTariffsListener(null)
        }
        swipeRefreshLayout?.setOnRefreshListener(null)
        sectionList?.let {
            it.setOnItemClickListener(null)
        }
        lowerMessageList?.let {
            it.setOnItemClickListener(null)
        }
        upperMessageList?.let {
            it.setOnItemClickListener(null)
        }
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(updateReceiver!!)
        headPager!!.clearOnPageChangeListeners()
        pagerIndicator?.setViewPager(null)
        detailsAdapter = null
    }

    /**
     * The recoloring timer of the details adapter is stopped before the fragment pauses, and the
     * update receiver stops listening.
     */
    override fun onPause() {
        val adapter = detailsAdapter
        if (adapter != null) {
            adapter.perlUpdater.unsetTimer()
        }
        super.onPause()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(updateReceiver!!)
        isAnimating = false
    }

    /**
     * Cancels the notification with id 3, re-adds the banners and posts a UI update. It restarts
     * the adapter timer only when recoloring is enabled, and listens for UPDATE_UI broadcasts
     * until onPause.
     */
    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "tripplanner-details")
        NotificationManagerCompat.from(requireContext()).cancel(3)
        addTrmBanners(getConnection())
        updateUi()
        val adapter = detailsAdapter
        if (adapter != null && adapter.recoloringEnabled) {
            adapter.perlUpdater.setTimer()
        }
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(updateReceiver!!, IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_UI"))
    }

    override fun onStart() {
        super.onStart()
        // Re-enables the map menu action on each start.
        showMapAction!!.setEnabled(true)
    }

    /**
     * Stops listening to the navigator when the screen stops; onNavigatorConnected attaches a new
     * listener on the next binding.
     */
    override fun onStop() {
        super.onStop()
        val listener = navigationListener
        if (listener != null) {
            listener.navigator!!.removeObserver(listener)
        }
        navigationListener = null
    }

    /**
     * While the map is shown, the map screen decides about the navigation banner; otherwise the
     * base behaviour applies.
     */
    override fun supportsNavigationBanner(): Boolean {
        if (isMapShown) {
            val screen: TalnolorScreen? = mapScreen
            if (screen != null) {
                return screen.supportsNavigationBanner()
            }
        }
        return super.supportsNavigationBanner()
    }

    /**
     * Hands [connection] to the overview view model this screen will use, before the screen is
     * pushed. The scope is resolved and written back into the arguments as in onCreate, so the
     * screen finds the same view model.
     */
    fun preselectViewModel(activity: ComponentActivity, connection: Connection) {
        // Needs the arguments to be set already, since the scope is read from and written back
        // into them.
        val arguments = requireArguments()
        val scope = arguments.getString("de.talnolor.planner.overview.viewmodel_scope")
            ?: TalnolorViewModels.talnolorViewModelScope(this)
        arguments.putString("de.talnolor.planner.overview.viewmodel_scope", scope)
        val viewModelClass = if (arguments.getBoolean("de.talnolor.planner.overview.enable_groups")) GroupedConnectionOverviewViewModel::class.java else DefaultConnectionOverviewViewModel::class.java
        scopedViewModelProvider(activity, this, scope).get(viewModelClass)
            .selectConnection(connection, null)
    }

    /**
     * Reads the overview view model, so it throws if called before onCreate; without data it
     * returns null.
     */
    fun getConnection(): Connection? {
        val value: ConnectionDetailsData? = overviewViewModel!!.connectionData.value
        return value?.connection
    }

    fun getConnectionList(): ConnectionList? {
        val value: ConnectionDetailsData? = overviewViewModel!!.connectionData.value
        return value?.connectionList
    }

    /**
     * With a connection, an aboId that is null or no longer in the container leads to a search by
     * connection. In every other case getById(aboId) is used, including with no connection and a
     * null aboId.
     */
    fun getPushAbo(): PushAbo? {
        val connection: Connection? = getConnection()
        val abos = AbosContainer.getInstance()
        if (connection != null) {
            val id = aboId
            if (id == null || !abos.contains(id)) {
                return abos.findByConnection(connection)
            }
        }
        return abos.getById(aboId)
    }

    /**
     * Works like the screen switch in startNavigation, but without initializing the navigator or
     * putting the connection on the map.
     */
    fun openNavigationMap() {
        if (mapActionAsBack) {
            (getNavigation() as ScreenNavigation).goBack()
        } else {
            val navigation = getNavigation()
            val screen = NavigationDetailsScreen()
            val bundle = MapScreen.createArguments("default")
            bundle.putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", false)
            bundle.putBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", true)
            bundle.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope")
            screen.arguments = bundle
            (navigation as ScreenNavigation).push(screen, ScreenNavigation.FLAG_PUSH)
        }
    }

    /**
     * A connection stays valid until CONNECTION_EXPIRATION_TIME minutes (default 120) after its
     * arrival on the connection date. For example, an arrival at 14:00 counts as expired from just
     * after 16:00. This mutates the TalnolorDateTime returned by withTime and compares it with now.
     */
    fun isExpired(connection: Connection): Boolean {
        val date: TalnolorDateTime = connection.getDate().withTime(connection.getArrivalStop().getArrivalTime())
        date.addMinutes(MainConfig.instance.getInt("CONNECTION_EXPIRATION_TIME", 120))
        return date.isPast()
    }

    /**
     * The navigator is dereferenced only when navigation is enabled and the navigation history
     * holds the connection.
     */
    fun canShowNavigation(navigator: BaseNavigator?, connection: Connection?): Boolean {
        return TalnolorAppConfig.instance.isNavigationEnabled() && LocationRegistry.getNavigationHistory().find(connection) != null && navigator!!.navigating
    }

    /**
     * Receives the local UPDATE_UI broadcast registered in onResume and posts a full UI update.
     */
    inner class UpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            this@ConnectionDetailsScreen.updateUi()
        }
    }

    /**
     * The getters read app config and view model state when they are called. onNavigatorConnected
     * sets isNavigationAvailable, and the config is passed to the quick action view again whenever
     * that state changes.
     */
    inner class QuickactionConfig : QuickactionView.ActionConfig() {
        val config: MainConfig = TalnolorAppConfig.instance
        var isNavigationAvailable: Boolean = false

        override fun getTariffLabel(): String? {
            val content = tariffViewModel!!.getQuickActionExternalLink()
            return if (content == null) null else content.text
        }

        override fun isCalendarEnabled(): Boolean {
            return config.getBoolean("DETAILS_SAVE_CALENDAR", false)
        }

        /**
         * Export in the bar is off when it is a menu command. Otherwise any enabled channel turns
         * it on, since && binds tighter than ||: SMS counts only when SMS is available. For
         * example, email off, SMS on but unavailable, calendar on gives true.
         */
        override fun isExportEnabled(): Boolean {
            return !config.getBoolean("DETAILS_EXPORT_COMMAND", false) && (config.getBoolean(
                "EXPORT_DIALOG_EMAIL",
                true
            ) || config.getBoolean(
                "EXPORT_DIALOG_SMS",
                true
            ) && AppUtils.isSMSAvailable(
                requireContext()
            ) || config.getBoolean("EXPORT_DIALOG_CALENDAR", true) || config.getBoolean("EXPORT_DIALOG_LOCATION", false))
        }

        override fun hasTariffContent(): Boolean {
            return tariffViewModel!!.getQuickActionExternalLink() != null
        }

        /**
         * The map quick action requires USE_MAPS, a phone layout, and no separate map menu
         * command.
         */
        override fun isMapEnabled(): Boolean {
            return config.getBoolean("USE_MAPS", true) && !AppUtils.isTabletLayout && !config.getBoolean("DETAILS_MAP_COMMAND", false)
        }

        override fun isNavigateEnabled(): Boolean {
            return config.isNavigationEnabled() && isNavigationAvailable
        }

        /**
         * Push needs a connection, push flag 1 or 2 (or flag 2 set together with
         * DETAILS_NEW_PUSH_ACTIVATION), and isPushHidden returning false.
         */
        override fun isPushEnabled(): Boolean {
            val connection = getConnection()
            return if (connection != null && (config.hasPushFlag(1) || config.hasPushFlag(2) || config.isPushFlag2Set() && config.getBoolean(
                    "DETAILS_NEW_PUSH_ACTIVATION",
                    false
                )) && !isPushHidden(connection)
            ) true else false
        }

        /**
         * Saving requires a connection with a reconstruction key and ENABLE_STORED_CONNECTIONS.
         */
        override fun isSaveEnabled(): Boolean {
            val connection = getConnection()
            return if (connection != null && connection.reconstructionKey != null && config.getBoolean(
                    "ENABLE_STORED_CONNECTIONS",
                    false
                )
            ) true else false
        }
    }

    /**
     * Does nothing without a connection or without the request params read in onCreate.
     */
    inner class ShowAlternativesClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            val connection = getConnection()
            if (connection != null) {
                val params = requestParams
                if (params != null) {
                    // The alternatives are searched with the same request from this connection's
                    // departure on.
                    val alternativeParams = RequestParams(params)
                    alternativeParams.setDate(connection.getDate().withTime(connection.getDepartureStop().getDepartureTime()), false)
                    val screen = ConnectionOverviewFragment.newInstance(alternativeParams, false, false, null, true, false)
                    (getNavigation() as ScreenNavigation).push(screen, ScreenNavigation.FLAG_PUSH)
                }
            }
        }
    }

    /**
     * Selects a new connection only when a swipe has settled. A non-zero pixel offset marks the
     * pager as scrolling, and the next callback with offset 0 ends the scroll and reads the
     * position.
     */
    inner class HeadPageChangeListener : ViewPager.OnPageChangeListener {
        var isScrolling: Boolean = false

        override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {
            val value: ConnectionDetailsData? = overviewViewModel!!.connectionData.value
            if (value != null) {
                val list = value.connectionList ?: return
                if (offsetPixels != 0) {
                    isScrolling = true
                    return
                }
                if (!isScrolling) {
                    return
                }
                isScrolling = false
                // In right-to-left layouts the pages run in reverse. For example, with 5
                // connections, page position 1 maps to index 5 - 1 - 1 = 3.
                val mirroredPosition = list.getConnectionCount() - 1 - position
                val newConnection: Connection =
                    list.getConnection(if (isRtl) mirroredPosition else position)
                // Selecting the connection already shown is skipped, so settling back on the same
                // page causes no update.
                if (newConnection !== value.connection) {
                    overviewViewModel!!.selectConnection(newConnection, value.groupKey)
                }
            }
        }

        override fun onPageSelected(position: Int) {
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    inner class RefreshListener : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            refresh()
        }
    }

    /**
     * The tapped row's tag decides the action: a journey section opens its details, a walk section
     * opens a map zoomed to it, and a stop opens its location screen.
     */
    inner class ListItemClickListener : CustomListView.OnItemClickListener {
        override fun onItemClick(group: ViewGroup, view: View?, position: Int) {
            if (detailsAdapter == null) {
                return
            }
            var date: TalnolorDateTime? = null
            val tag: Any? = view?.tag
            if (tag is JourneySection) {
                val adapter: ConnectionDetailsListAdapter? = detailsAdapter
                if (adapter != null) {
                    openJourney(getConnection(), tag)
                }
            } else if (tag is FootwalkSection) {
                // A new map screen is created for each tap and mapViewModel is rebound to it. The
                // view zooms to the walk geometry when it has points, otherwise to the departure
                // and arrival points.
                if (detailsAdapter != null) {
                    val screen = MapScreen.createInstance("default")
                    mapViewModel = MapViewModel.forScreen(requireActivity(), screen)
                    updateMap(getConnection())
                    if (tag.hasGeometry() && !tag.getGeometry().points.isEmpty()) {
                        val points: Array<GeoPoint> = tag.getGeometry().points.toTypedArray()
                        mapViewModel!!.zoom(ZoomPositionBuilder().setBoundsValue(*points))
                    } else {
                        mapViewModel!!.zoom(
                            ZoomPositionBuilder()
                                .setBoundsValue(tag.getDepartureStop().getLocation().getPoint(), tag.getArrivalStop().getLocation().getPoint())
                        )
                    }
                    (getNavigation() as ScreenNavigation).push(screen, ScreenNavigation.FLAG_PUSH)
                }
            } else if (tag is Stop) {
                val adapter: ConnectionDetailsListAdapter? = detailsAdapter
                val connection = getConnection()
                if (adapter != null && connection != null) {
                    var location: Location = tag.getLocation()
                    // With MAIN_MAST_SUPPORT on, a stop that has a main mast opens its main mast
                    // location instead.
                    if (TalnolorAppConfig.instance.getBoolean("MAIN_MAST_SUPPORT", false) && location.mainMast != null) {
                        location = location.getMainMastOrThis()
                    }
                    val params = ScreenParams(null, TableMode.INFO)
                    // The location screen date is the arrival time if set, else the departure time
                    // if set. With neither set, it is the current time only when
                    // REQUEST_NOW_SETS_NOW_MODE is off, and null otherwise. For example, arrival
                    // -1 and departure set gives the connection date at the departure time.
                    if (tag.getArrivalTime() > -1) {
                        date = connection.getDate().withTime(tag.getArrivalTime())
                    } else if (tag.getDepartureTime() <= -1) {
                        if (!TalnolorAppConfig.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
                            date = TalnolorDateTime()
                        }
                    } else {
                        date = connection.getDate().withTime(tag.getDepartureTime())
                    }
                    val screen: LocationScreen = MiscUtils2.createLocationScreen(params, location, date)
                    (getNavigation() as ScreenNavigation).push(screen, ScreenNavigation.FLAG_PUSH)
                }
            }
        }
    }

    /**
     * With DETAILS_NEW_PUSH_ACTIVATION the push menu is prepared by a ConnectionDetailsTask on a
     * background thread. Otherwise the existing abo is looked up asynchronously and subscribePush
     * receives its id, or null to create a new abo.
     */
    inner class PushClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            Webbug.trackEvent("push-pressed")
            if (TalnolorAppConfig.instance.getBoolean("DETAILS_NEW_PUSH_ACTIVATION", false)) {
                ConcurrencyUtils.runOnBackgroundThread(ConnectionDetailsTask(this@ConnectionDetailsScreen, 1))
            } else {
                async({ getPushAbo() }, { abo -> subscribePush((abo as MonitorSubscription?)?.id) })
            }
        }
    }

    /**
     * Export from the bar opens the same share dialog as the export menu action.
     */
    inner class ExportClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            Webbug.trackEvent("share-pressed")
            showShareDialog()
        }
    }

    /**
     * Does nothing without a connection; the calendar entry is built from the connection.
     */
    inner class CalendarClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            val connection = getConnection() ?: return
            Webbug.trackEvent("calendar-pressed")
            CalendarExporter.export(requireContext(), ConnectionCalendarEntry(connection))
        }
    }

    inner class MapClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            Webbug.trackEvent("map-pressed")
            showMap(true)
        }
    }

    inner class SaveClickListener : View.OnClickListener {
        /**
         * Give the dispatcher objects that receive this listener access to the screen.
         */
        val screen: ConnectionDetailsScreen
            get() = this@ConnectionDetailsScreen

        val outer: ConnectionDetailsScreen
            get() = this@ConnectionDetailsScreen

        /**
         * Stores the connection in the history, marks the save button and confirms with a short
         * snackbar in the detail container.
         */
        fun saveConnection(connection: Connection) {
            storeConnection(connection)
            quickactionView!!.setSaveButtonState(true)
            SnackbarUtils.createSnackbar(detailsContainer!!, R.string.haf_toast_connection_stored, Snackbar.LENGTH_SHORT)
                .show()
        }

        /**
         * Toggles the stored state. A stored connection is removed, with an undo action on the
         * snackbar; an expired one is refused with a toast. Otherwise it is saved either directly
         * or, with STORED_CONNECTIONS_SHOW_DIALOG, through a runnable on a background thread.
         */
        override fun onClick(view: View) {
            val connection = getConnection() ?: return
            if (LocationRegistry.isStored(connection)) {
                Webbug.trackEvent("mytrips-deleted")
                LocationRegistry.remove(connection, true)
                quickactionView!!.setSaveButtonState(false)
                val snackbar: Snackbar =
                    SnackbarUtils.createSnackbar(detailsContainer!!, R.string.haf_toast_connection_erased, Snackbar.LENGTH_LONG)
                snackbar.setAction(R.string.haf_undo, ClickAction(this, connection, 7))
                snackbar.show()
            } else if (isExpired(connection)) {
                Webbug.trackEvent("mytrips-saved")
                UiUtils.showToast(context, R.string.haf_toast_connection_not_stored_expired)
            } else {
                Webbug.trackEvent("mytrips-saved")
                if (TalnolorAppConfig.instance.getBoolean("STORED_CONNECTIONS_SHOW_DIALOG", false)) {
                    ConcurrencyUtils.runOnBackgroundThread(ActionRunnable(this, connection, 14))
                } else if (!LocationRegistry.isStored(connection)) {
                    saveConnection(connection)
                }
            }
        }
    }

    /**
     * The connection and request params are attached to the external tariff content before it is
     * opened; nothing happens when there is no such content.
     */
    inner class TariffContentClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            val content = tariffViewModel!!.getQuickActionExternalLink()
            if (content != null) {
                content.connection = getConnection()
                content.requestParams = requestParams
                TariffLauncher.openTariff(requireActivity(), content, getNavigation(), "tariffcontent-bar-pressed")
            }
        }
    }

    inner class AdapterListener : ConnectionDetailsListAdapter.DetailsListener {
    }

    /**
     * The section click listener of the details adapter: its map previews open maps from [screen].
     */
    class ConnectionListener(val screen: ConnectionDetailsScreen) : ConnectionListAdapter.Listener

    /**
     * Reacts to navigator events by their ordinal. Ordinals 0 and 3 update the navigate button; 18
     * also starts a ConnectionDetailsRunnable on a background thread first; all others are
     * ignored. Every event returns true.
     */
    inner class NavigationListener : ResultHandler {
        var navigator: BaseNavigator? = null

        override fun onNavigationEvent(event: NavigationEvent): Boolean {
            val ordinal = event.ordinal
            if (ordinal != 0 && ordinal != 3) {
                if (ordinal != 18) {
                    return true
                }
                ConcurrencyUtils.runOnBackgroundThread(ConnectionDetailsRunnable(this@ConnectionDetailsScreen, 2))
            }
            updateNavigateButton()
            return true
        }

        /**
         * Recomputes whether navigation can be shown for the current connection and mirrors it on
         * the button and in navigateEnabled.
         */
        fun updateNavigateButton() {
            val screen = this@ConnectionDetailsScreen
            val enabled = screen.canShowNavigation(navigator, screen.getConnection())
            quickactionView!!.setNavigateButtonState(enabled)
            navigateEnabled = enabled
        }

        override fun onNavigationProgress(current: Int, total: Int) {}
    }

    /**
     * When the list's fade out ends, the list is hidden, the map counts as shown and the menu
     * actions switch. isAnimating is cleared 300 ms later by a runnable posted to a Handler on the
     * looper of the thread running the callback.
     */
    inner class HideListAnimationListener(val view: ViewGroup) : Animation.AnimationListener {

        override fun onAnimationEnd(animation: Animation?) {
            view.visibility = View.GONE
            isMapShown = true
            updateMenuActions()
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    isAnimating = false
                    handler.removeCallbacks(this)
                }
            }, 300L)
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }

        override fun onAnimationStart(animation: Animation?) {
        }
    }

    inner class VisibilityAnimationListener(val visible: Boolean) : Animation.AnimationListener {

        override fun onAnimationEnd(animation: Animation?) {
            ViewUtils.setVisible(null, visible)
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }

        override fun onAnimationStart(animation: Animation?) {
        }
    }

    /**
     * The counterpart for returning to the list: at the end of its animation the map no longer
     * counts as shown, the menu actions switch back, and isAnimating is cleared 300 ms later.
     */
    inner class ShowListAnimationListener : Animation.AnimationListener {
        override fun onAnimationEnd(animation: Animation?) {
            isMapShown = false
            updateMenuActions()
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    isAnimating = false
                    handler.removeCallbacks(this)
                }
            }, 300L)
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }

        override fun onAnimationStart(animation: Animation?) {
        }
    }

    /**
     * An entry of the push menu; toString returns the label, so views that render an item by
     * toString show it.
     */
    class MenuEntry(
        val label: String,
        val action: Runnable
    ) {
        override fun toString(): String {
            return label
        }
    }

    /**
     * Skips a start that is still pending for this very connection. If navigation can already be
     * shown for it, the navigation map opens. If another navigation is running, a confirmation
     * prompt asks first. Otherwise the start runs on a background thread.
     */
    inner class NavigateClickListener(val navigator: BaseNavigator) : View.OnClickListener {
        override fun onClick(view: View) {
            Webbug.trackEvent("navigate-pressed")
            val screen = this@ConnectionDetailsScreen
            val currentNavigator = navigator
            val connection = screen.getConnection()
            // A start that is still pending for this connection is not started again.
            if (connection != null && !(currentNavigator.pendingStart && currentNavigator.routeData === connection)) {
                if (screen.canShowNavigation(currentNavigator, connection)) {
                    screen.openNavigationMap()
                } else if (currentNavigator.navigating) {
                    ConfirmationPrompt.confirmStart(
                        screen.context,
                        true,
                        NavigationStartConfirmCallback(screen, connection, currentNavigator)
                    )
                } else {
                    ConcurrencyUtils.runOnBackgroundThread(
                        ConnectionTaskRunnable(screen, currentNavigator, connection, 4)
                    )
                }
            }
        }
    }
}
