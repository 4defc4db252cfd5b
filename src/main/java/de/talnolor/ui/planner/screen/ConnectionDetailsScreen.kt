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
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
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
import talnolor.BroadcastHelper
import talnolor.CalendarExporter
import talnolor.CancelRequestListener
import talnolor.CancelableRequest
import talnolor.Connection
import talnolor.ConnectionCalendarEntry
import talnolor.ConnectionDataObserver
import talnolor.ConnectionDetailsAdapter
import talnolor.ConnectionDetailsAdapter2
import talnolor.ConnectionDetailsData
import talnolor.ConnectionDetailsExtension
import talnolor.ConnectionDetailsTask
import talnolor.ConnectionDetailsViewModel
import talnolor.ConnectionHistoryStore
import talnolor.ConnectionList
import talnolor.ConnectionOverviewScreen
import talnolor.ConnectionOverviewViewModel
import talnolor.ConnectionSection
import talnolor.ConnectionShownCallback
import talnolor.DeferredAction
import talnolor.DetailsStateObserver
import talnolor.DialogAction
import talnolor.DialogListeners
import talnolor.EnrichedConnectionCallback
import talnolor.ErrorEventObserver
import talnolor.ExternalContentLauncher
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
import talnolor.ListAction
import talnolor.LoadPushAboTask
import talnolor.MapContentProvider
import talnolor.MapZoomCallback
import talnolor.MenuAction
import talnolor.MessageAction
import talnolor.MessageEventObserver
import talnolor.MessageItemClickListener
import talnolor.NavigationEvent
import talnolor.NavigationManagerCallback
import talnolor.NavigationMapScreen
import talnolor.NavigationUtils
import talnolor.NotificationHelper
import talnolor.PushAbo
import talnolor.PushAboResultCallback
import talnolor.PushCallback
import talnolor.PushEditScreen
import talnolor.PushEditViewModel
import talnolor.PushSubscriptionRequest
import talnolor.RefreshAction
import talnolor.RefreshConnectionCoroutine
import talnolor.RefreshStateObserver
import talnolor.ReminderViewModel
import talnolor.RequestParams
import talnolor.ResultHandler
import talnolor.ScreenAction
import talnolor.ScreenCallback
import talnolor.ScreenMode
import talnolor.ScreenParams
import talnolor.ShareDialog
import talnolor.AppViewModelFactory
import talnolor.SotHintController
import talnolor.SotHintViewController
import talnolor.StartNavigationCallback
import talnolor.HistoryEntries
import talnolor.StyleRegistry
import talnolor.SubscriptionFactory
import talnolor.TariffMapper
import talnolor.TariffOverviewViewModel
import talnolor.TrmProvider
import talnolor.TrmScreen
import talnolor.TrmScreenInfo
import talnolor.UiFunctions
import talnolor.UndoDeleteListener
import talnolor.UpdateAction
import talnolor.ValuePair
import talnolor.ViewListAdapter
import java.util.ArrayList

open class ConnectionDetailsScreen : TalnolorScreen(), MapContentProvider {

    companion object {

        /**
         * Only with DETAILS_MAP_SWIPE_ENABLED and no specific section is a NavigationMapScreen
         * used. Its start/stop button is hidden, its details action does not act as back, and it
         * uses the NavigationMapScreenScope view model scope. The title is applied in both cases.
         */
        @JvmStatic
        fun createMapScreen(section: ConnectionSection?, title: String?): MapScreen {
            var screen: MapScreen = MapScreen.newInstance("default")
            if (TalnolorAppConfig.instance.getBoolean("DETAILS_MAP_SWIPE_ENABLED", false) && section == null) {
                screen = NavigationMapScreen(null)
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

    var aboId: String? = null
    var pushEditViewModel: PushEditViewModel? = null
    var reminderViewModel: ReminderViewModel? = null
    var scopeName: String? = null
    var detailsContainer: ViewGroup? = null
    var mapScreen: MapScreen? = null
    var isMapShown: Boolean = false
    @Volatile
    var isAnimating: Boolean = false
    var overviewViewModel: ConnectionOverviewViewModel? = null
    var detailsViewModel: ConnectionDetailsViewModel? = null
    var mapConnection: Connection? = null
    var requestParams: RequestParams? = null
    var detailsAdapter: ConnectionDetailsAdapter2? = null
    var headerAdapter: ViewListAdapter<Connection>? = null
    var footerAdapter: ViewListAdapter<Connection>? = null
    var tariffViewModel: TariffOverviewViewModel? = null
    var saveDate: TalnolorDateTime? = null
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
    var pendingJourney: JourneySection? = null
    var detailsExtension: ConnectionDetailsExtension? = null
    var selectedAboId: String? = null
    var subscriptionDisabled: Boolean = false
    var navigationListener: NavigationListener? = null
    var isRtl: Boolean = false
    var quickactionConfig: QuickactionConfig? = null
    var updateReceiver: UpdateReceiver? = null
    var showMapAction: SimpleMenuAction? = null
    var showListAction: SimpleMenuAction? = null
    var navigateEnabled: Boolean = false
    var mapActionAsBack: Boolean = false
    var mapViewModel: MapViewModel? = null

    // Removes the connection from the map once the attached map screen is destroyed
    val mapLifecycleObserver: LifecycleEventObserver = object : LifecycleEventObserver {
        override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                val model = mapViewModel
                if (model != null) {
                    model.removeConnection(mapConnection)
                    UiFunctions.setValue(model.mapSelection, null)
                    UiFunctions.setValue(model.mapHighlight, null)
                    model.showFlyout(null)
                }
                // The observer detaches itself on destroy, so it runs at most once per map screen
                // and can be added again to the next one.
                owner.lifecycle.removeObserver(this)
            }
        }
    }

    /**
     * True only for pure walk, bike or car connections.
     */
    fun isIndividualOnly(connection: Connection): Boolean {
        return connection.getGisType() == ConnectionGisType.WALKONLY || connection.getGisType() == ConnectionGisType.BIKEONLY || connection.getGisType() == ConnectionGisType.CARONLY
    }

    /**
     * When PUSH_HIDE_FOR_IV_CONNECTIONS is on, a missing connection also counts as hidden.
     */
    fun isPushHidden(connection: Connection?): Boolean {
        return TalnolorAppConfig.instance.getBoolean("PUSH_HIDE_FOR_IV_CONNECTIONS", false) && (connection == null || isIndividualOnly(connection))
    }

    /**
     * False when no connection list has been loaded yet.
     */
    fun isOfflineHybrid(): Boolean {
        val list = getConnectionList()
        return TalnolorAppConfig.instance.getDataMode() == MainConfig.DataMode.HYBRID && list != null && list.isOfflineResult()
    }

    /**
     * False in OFFLINE mode and for offline results in HYBRID mode, even when
     * REFRESH_DETAIL_SCREEN_ENABLED is on.
     */
    fun isRefreshEnabled(): Boolean {
        val config = TalnolorAppConfig.instance
        return (config.getBoolean("REFRESH_DETAIL_SCREEN_ENABLED", false) && config.getDataMode() != MainConfig.DataMode.OFFLINE) && !isOfflineHybrid()
    }

    /**
     * The navigator is started before the button state changes. With mapActionAsBack this screen
     * was reached from the navigation map, so it goes back instead of stacking a second map.
     * Otherwise a new navigation map is pushed, and the lifecycle observer removes this connection
     * from the map when that screen is destroyed.
     */
    fun startNavigation(connection: Connection, navigator: BaseNavigator) {
        navigator.start(connection, requestParams, this)
        quickactionView!!.setNavigateButtonState(true)
        if (mapActionAsBack) {
            (getNavigation() as ScreenNavigation).goBack()
        } else {
            val screen = NavigationMapScreen(null)
            val bundle = MapScreen.createArguments("default")
            bundle.putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", false)
            bundle.putBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", true)
            bundle.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope")
            screen.arguments = bundle
            updateMap(connection)
            screen.lifecycle.addObserver(mapLifecycleObserver)
            (getNavigation() as ScreenNavigation).push(screen, 7)
        }
        Webbug.trackEvent("navigation-started")
    }

    /**
     * Without a list the interval key is null. If the abo cannot be built, only a message is shown
     * and no screen is pushed.
     */
    fun openIntervalPush(list: ConnectionList?, connection: Connection) {
        val intervalKey = list?.getIntervalKey(connection)
        val abo: IntervalPushAbo? =
            SubscriptionFactory.createIntervalAbo(requireContext(), connection, requestParams, false, intervalKey)
        if (abo == null) {
            PushUtils.showMissingDataMessage(context, false)
            return
        }
        pushEditViewModel!!.setAbo(abo, true)
        val screen = PushEditScreen.newInstance(scopeName, null)
        (getNavigation() as ScreenNavigation).push(screen, 7)
    }

    /**
     * Disabled subscriptions only show an alert. A given aboId refers to an existing abo, so the
     * task receives no new abo. Expired or missing connections only get a toast.
     */
    fun subscribePush(aboId: String?) {
        if (subscriptionDisabled) {
            val builder = androidx.appcompat.app.b.a(requireContext())
            builder.k(R.string.haf_pushdialog_set_connection_alert)
            builder.d(R.string.haf_connection_subscription_disabled)
            builder.h(R.string.haf_ok, DialogListeners.DISMISS)
            builder.n()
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
            ConcurrencyUtils.runOnBackgroundThread(ConnectionDetailsTask(this, abo, aboId, 5))
            return
        }
        UiUtils.showToast(context, R.string.haf_navigation_reminder_expiration_message)
    }

    /**
     * If no abo can be built, this returns before any request is sent. Cancelling the progress
     * dialog cancels the request, and each callback result is forwarded to the UI thread.
     */
    fun subscribeConnectionPush(connection: Connection) {
        val context = context
        val request = CancelableRequest(context)
        val dialog = ProgressDialog(getContext())
        dialog.setOnCancelListener(CancelRequestListener(request, 1))
        val abo: PushAbo? = SubscriptionFactory.createConnectionAbo(getContext(), connection, requestParams, true)
        if (abo == null) {
            PushUtils.showMissingDataMessage(getContext(), false)
            return
        }
        PushSubscriptionRequest(getContext(), request).subscribe(abo, object : PushCallback {
            override fun onError(message: CharSequence?) {
                AppUtils.runOnUiThread(MessageAction(this, dialog, message, 4))
            }

            override fun onSuccess() {
                AppUtils.runOnUiThread(DeferredAction(this, dialog, 13))
                TrackingUtils.trackPushEvent(1, abo)
            }

            override fun onCancel() {
                AppUtils.runOnUiThread(DialogAction(this, dialog, 14))
            }
        })
    }

    open fun refresh() {
        val connection = getConnection()
        if (connection != null) {
            val viewModel = detailsViewModel!!
            viewModel.launchRefresh(viewModel.refreshState, RefreshConnectionCoroutine(connection, null))
        }
    }

    /**
     * The previous connection is always removed first, so the map holds at most one connection
     * from this screen; passing null just clears it. mapViewModel must already be set.
     */
    fun showOnMap(connection: Connection?) {
        mapViewModel!!.removeConnection(mapConnection)
        mapConnection = connection
        if (connection != null) {
            awaitDeferred(
                mapViewModel!!.showConnection(connection), ConnectionShownCallback(this), viewLifecycleOwner
            )
        }
    }

    /**
     * saveDate may be null and is stored as is.
     */
    fun storeConnection(connection: Connection) {
        val jsonConnection = JsonConnection(connection)
        val date = saveDate
        (LocationRegistry.getHistoryRepository() as ConnectionHistoryStore).put(HistoryEntries.Entry(null, jsonConnection, date))
    }

    /**
     * The share dialog uses the arrival stop and arrival time on the connection date.
     */
    fun showShareDialog() {
        val connection = getConnection()
        if (connection != null) {
            val context: Context = requireContext()
            val location: Location = connection.getArrivalStop().getLocation()
            val date: TalnolorDateTime? = connection.getDate().withTime(connection.getArrivalStop().getArrivalTime())
            val dialog: Dialog? = ShareDialog(context, connection, location, date).dialog
            dialog?.show()
        }
    }

    /**
     * A journey without all its stops cannot be shown yet. For a JsonConnection a single refresh
     * is started and the journey is remembered in pendingJourney, so further taps while it is
     * pending do nothing. Other connection types with incomplete stops are ignored. Once the stops
     * are complete, the pending marker is cleared and the details screen is pushed.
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
        this.pendingJourney = null
        val screen = JourneyDetailsScreen.newInstance(journey, journey.getJourney())
        (getNavigation() as ScreenNavigation).push(screen, 7)
    }

    /**
     * The map screen is created once and reused across view recreation; it is released only in
     * onDestroy. The map view model and lifecycle observer must be set up before updateMap, which
     * does nothing while mapViewModel is null. The map replaces fragment_connection_detail. On the
     * animated path, isMapShown becomes true only when the list fade-out ends.
     */
    fun showMap(animate: Boolean) {
        if (mapScreen == null) {
            mapScreen = createMapScreen(null, getTitle())
        }
        mapViewModel = MapViewModel.forScreen(requireActivity(), mapScreen!!)
        mapScreen!!.lifecycle.addObserver(mapLifecycleObserver)
        updateMap(getConnection())
        attachSubView(mapScreen!!)
        val fragmentManager = getChildFragmentManager()
        val transaction = androidx.fragment.app.a(fragmentManager)
        if (animate) {
            transaction.m(
                de.talnolor.android.R.anim.haf_fade_in,
                de.talnolor.android.R.anim.haf_fade_out
            )
        }
        transaction.l(R.id.fragment_connection_detail, mapScreen!!)
        transaction.d()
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
        ScreenUtils.updateNavigationBanner(requireActivity(), mapScreen!!.supportsNavigationBanner())
        // Cleared again 300 ms after a fade ends or on pause.
        isAnimating = animate
        Webbug.trackScreen(requireActivity(), "map", Webbug.Param("type", "tripdetails"))
    }

    /**
     * The first call inflates the stub, which then leaves the hierarchy. Later calls find the
     * already inflated subscription_state_message instead.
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
     * Runs only while attached. Points are collected per section as departure, polyline points,
     * then arrival. Banner positions are named after the screen plus _TOP or _BOTTOM, for example
     * CONNECTION_DETAILS_TOP, and valueOf throws if no such constant exists.
     */
    fun addTrmBanners(connection: Connection?) {
        if (connection != null && isAdded) {
            val screenInfo = getTrmScreenInfo()
            val points = ArrayList<GeoPoint>()
            for (section in HafaslibUtils.sections(connection)) {
                val polyline = section.getPolyline()
                points.add(section.getDepartureStop().getLocation().getGeoPoint())
                if (polyline != null) {
                    points.addAll(polyline.getPoints())
                }
                points.add(section.getArrivalStop().getLocation().getGeoPoint())
            }
            val activity: Activity = requireActivity()
            val screenName = (screenInfo.screen as TrmScreen).toString()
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
            activity.findViewById<View>(de.talnolor.common.R.id.trm_main_container_top).visibility = View.VISIBLE
            activity.findViewById<View>(de.talnolor.common.R.id.trm_main_container_bottom).visibility = View.VISIBLE
        }
    }

    /**
     * At most one of the two actions is visible. On tablets neither is shown. The map action also
     * needs DETAILS_MAP_COMMAND.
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
     * Does nothing until the map view model exists. The plain connection is shown at once, and the
     * enriched version is handed to the callback when it arrives, tied to the view lifecycle.
     */
    fun updateMap(connection: Connection?) {
        if (mapViewModel == null) {
            return
        }
        if (connection != null) {
            awaitDeferred(
                connection.enrichAsync(requireContext(), viewLifecycleOwner),
                EnrichedConnectionCallback(this, connection),
                viewLifecycleOwner
            )
        }
        showOnMap(connection)
    }

    /**
     * With reset the tariffs are cleared. Otherwise they are rebuilt from the current connection.
     * Either way the config is reapplied so the tariff quick action reflects the new content.
     */
    fun updateTariffs(reset: Boolean) {
        val connection = getConnection()
        if (reset) {
            tariffViewModel!!.setTariffs(null, null)
        } else if (connection != null) {
            val tariffInfo = TariffMapper.createTariffInfo(requireContext(), connection.getTariff(), true, connection)
            val tariffList = TariffMapper.createTariffList(requireContext(), connection.getTariff(), connection)
            tariffViewModel!!.tariffData.postValue(ValuePair(tariffInfo, tariffList))
        }
        quickactionView!!.setConfig(quickactionConfig)
    }

    /**
     * Always marshalled to the UI thread, since broadcasts and resume both call it.
     */
    fun updateUi() {
        AppUtils.runOnUiThread(UpdateAction(this, 0))
    }

    /**
     * Always reports the content as handled, even without a connection. isContentShown is set only
     * when a connection was actually sent to the map.
     */
    override fun showContent(model: MapViewModel): Boolean {
        model.removeConnection(mapConnection)
        val connection = getConnection()
        mapConnection = connection
        if (connection == null) {
            return true
        }
        awaitDeferred(
            model.showConnection(connection), MapZoomCallback(model, 0), viewLifecycleOwner
        )
        model.isContentShown = true
        return true
    }

    /**
     * Unlike the destroy observer, this leaves mapSelection untouched.
     */
    override fun hideContent(model: MapViewModel?) {
        if (model != null) {
            model.removeConnection(mapConnection)
            UiFunctions.setValue(model.mapHighlight, null)
            model.showFlyout(null)
        }
    }

    override fun getTrmScreenInfo(): TrmScreenInfo {
        return TrmScreenInfo(TrmScreen.CONNECTION_DETAILS)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setTitle(R.string.haf_title_conn_details)
        hasSubViews = true
        val arguments = requireArguments()
        scopeName = arguments.getString("ScopedViewModels.scopeName", TalnolorViewModels.talnolorViewModelScope(this))
        mapActionAsBack = arguments.getBoolean("de.talnolor.arguments.details.mapActionAsBack")
        // A value already set before onCreate takes precedence over the argument.
        if (forOfflineConnection == null) {
            forOfflineConnection = arguments.getBoolean("de.talnolor.arguments.details.forOfflineconnection")
        }
        aboId = arguments.getString("de.talnolor.arguments.details.aboId")
        pushEditViewModel = TalnolorViewModels.activityScopedProvider(
            requireActivity(), this, scopeName
        ).get(PushEditViewModel::class.java)
        reminderViewModel = TalnolorViewModels.screenProvider(this)
            .get(ReminderViewModel::class.java)
        tariffViewModel = TalnolorViewModels.screenProvider(this)
            .get(TariffOverviewViewModel::class.java)
        FragmentResultManager.register(
            "connDetailSubscriptionComplete",
            this,
            FragmentResultBridge(this, 1)
        )
        val activity = requireActivity()
        // The resolved scope is written back into the arguments, which survive recreation, so a
        // recreated screen finds the same overview view model.
        var scope = requireArguments().getString("de.talnolor.planner.overview.viewmodel_scope")
        if (scope == null) {
            scope = TalnolorViewModels.talnolorViewModelScope(this)
        }
        val screenArguments = requireArguments()
        screenArguments.putString("de.talnolor.planner.overview.viewmodel_scope", scope)
        // The view model class must match the one the overview screen created in this scope,
        // grouped or simple.
        val viewModelClass = if (screenArguments.getBoolean("de.talnolor.planner.overview.enable_groups")) GroupedConnectionOverviewViewModel::class.java else AppViewModelFactory::class.java
        overviewViewModel = TalnolorViewModels.overviewScopedProvider(activity, this, scope, null, 4).get(viewModelClass) as ConnectionOverviewViewModel
        detailsViewModel = TalnolorViewModels.screenProvider(this)
            .get(ConnectionDetailsViewModel::class.java)
        if (arguments.getString("de.talnolor.arguments.details.requestParams") != null) {
            requestParams = getRequestParams(arguments, "de.talnolor.arguments.details.requestParams") as RequestParams
        }
        isRtl = AppUtils.isRtl(requireContext())
        val styles = StyleRegistry.getInstance(context)
        headerAdapter = ViewListAdapter<Connection>(
            context,
            styles.styles.get("ConnectionDetailsHeader"), null
        )
        footerAdapter = ViewListAdapter<Connection>(
            context,
            styles.styles.get("ConnectionDetailsFooter"), null
        )
        updateReceiver = UpdateReceiver()
        // Refresh is offered only when supported globally and enabled for this data mode, and not
        // for offline results in hybrid mode.
        if (TalnolorAppConfig.instance.isRefreshSupported() && isRefreshEnabled()) {
            addMenuAction(RefreshMenuAction(10, RefreshAction(this, 17)))
        }
        if (TalnolorAppConfig.instance.getBoolean("DETAILS_EXPORT_COMMAND", false)) {
            addSimpleMenuAction(
                R.string.haf_details_export,
                de.talnolor.android.R.drawable.haf_action_share, 5, ScreenAction(this, 0)
            )
        }
        showMapAction = addSimpleMenuAction(
            R.string.haf_show_map,
            R.drawable.haf_action_map, 5, MenuAction(this, 18)
        )
        showListAction = addSimpleMenuAction(
            R.string.haf_show_list,
            de.talnolor.android.R.drawable.haf_action_connection,
            5,
            ListAction(this, 0)
        )
        // Must run after both menu actions exist, since it dereferences them.
        updateMenuActions()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View? {
        quickactionConfig = QuickactionConfig()
        rootView = inflater.inflate(
            de.talnolor.android.R.layout.haf_screen_connection_details,
            group,
            false
        ) as ViewGroup
        val container = rootView!!.findViewById<ViewGroup>(R.id.view_connection_detail_container)
        detailsContainer = container
        // Pull-to-refresh exists only when the container in this layout is a SwipeRefreshLayout.
        swipeRefreshLayout = if (container is SwipeRefreshLayout) container else null
        connectionView = rootView!!.findViewById<ConnectionView>(R.id.connection_detail_head)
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
        alternativesButton?.setOnClickListener(ShowAlternativesClickListener())
        headPager = rootView!!.findViewById<ViewPager>(R.id.connection_detail_head_pager)
        headPager!!.b(HeadPageChangeListener())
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
            upperMessageList!!.setOnItemClickListener(MessageItemClickListener(context))
        }
        val lowerList = lowerMessageList
        if (lowerList != null) {
            lowerList.setAdapter(footerAdapter)
            lowerMessageList!!.setOnItemClickListener(MessageItemClickListener(context))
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
        // isMapShown survives view destruction, so a recreated view restores the map without
        // animation.
        if (isMapShown) {
            showMap(false)
        }
        val noteView = rootView!!.findViewById<TextView>(R.id.text_note)
        if (noteView != null) {
            val connectionDetailsNoteText = StringUtils.getConnectionDetailsNoteText(requireContext())
            noteView.text = connectionDetailsNoteText
            // Link movement is installed only when the note actually contains URL spans.
            if (TalnolorTextUtils.containsUrlSpan(connectionDetailsNoteText)) {
                noteView.movementMethod =
                    LinkMovementMethod.getInstance()
            }
        }
        // All observers are bound to the view lifecycle and stop at onDestroyView.
        overviewViewModel!!.connectionData.observe(viewLifecycleOwner, ConnectionDataObserver(this, 26))
        registerCallback(ScreenCallback(this, 14))
        detailsViewModel!!.detailsState.observe(viewLifecycleOwner, DetailsStateObserver(this, 5))
        detailsViewModel!!.tariffState.observe(viewLifecycleOwner, RefreshStateObserver(this, 27))
        observeEvent(detailsViewModel!!.errorEvent, viewLifecycleOwner, ErrorEventObserver(this, 21))
        observeEvent(detailsViewModel!!.navigationEvent, viewLifecycleOwner, MessageEventObserver(this, 29))
        return rootView
    }

    /**
     * The map screen outlives view recreation and is dropped only with the fragment itself.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapScreen = null
    }

    /**
     * Listeners are detached so the views, which may outlive this call, no longer point back at
     * the screen.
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
        BroadcastHelper.getInstance(requireContext()).unregisterReceiver(updateReceiver)
        val listeners = headPager!!.c0
        listeners?.clear()
        pagerIndicator?.setViewPager(null)
        detailsAdapter = null
    }

    /**
     * The refresh timer is stopped and the receiver unregistered while paused, and any animation
     * flag is reset so it cannot stay set.
     */
    override fun onPause() {
        val adapter = detailsAdapter
        if (adapter != null) {
            adapter.refreshTimer.unsetTimer()
        }
        super.onPause()
        BroadcastHelper.getInstance(requireContext()).unregisterReceiver(updateReceiver)
        isAnimating = false
    }

    /**
     * Cancels notification 3 and restarts the timer only for adapters with live updates. The
     * receiver registered here is paired with the unregister in onPause.
     */
    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "tripplanner-details")
        NotificationHelper.getInstance(requireContext()).cancel(3)
        addTrmBanners(getConnection())
        updateUi()
        val adapter = detailsAdapter
        if (adapter != null && adapter.hasLiveUpdates) {
            adapter.refreshTimer.setTimer()
        }
        BroadcastHelper.getInstance(requireContext()).registerReceiver(updateReceiver, IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_UI"))
    }

    override fun onStart() {
        super.onStart()
        NavigationManagerProvider.withNavigationManager(this, NavigationManagerCallback(this, 10))
        showMapAction!!.setEnabled(true)
    }

    /**
     * A non-null navigationListener must carry its navigator; it is removed and cleared so onStart
     * can register a fresh one.
     */
    override fun onStop() {
        super.onStop()
        val listener = navigationListener
        if (listener != null) {
            listener.navigator!!.removeListener(listener)
        }
        navigationListener = null
    }

    /**
     * While the map is shown, the map screen decides about the navigation banner.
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
     * Null until the overview view model has delivered data.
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
     * Lookup order: if there is a connection and aboId is null or not in the container, the abo is
     * found by connection. Otherwise, including when there is no connection at all, it is looked
     * up by aboId, which may be null.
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

    fun openNavigationMap() {
        if (mapActionAsBack) {
            (getNavigation() as ScreenNavigation).goBack()
        } else {
            val navigation = getNavigation()
            val screen = NavigationMapScreen(null)
            val bundle = MapScreen.createArguments("default")
            bundle.putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", false)
            bundle.putBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", true)
            bundle.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope")
            screen.arguments = bundle
            (navigation as ScreenNavigation).push(screen, 7)
        }
    }

    /**
     * A connection stays valid until CONNECTION_EXPIRATION_TIME minutes (default 120) after its
     * arrival on the connection date. For example, an arrival at 14:00 counts as expired from just
     * after 16:00. This mutates the TalnolorDateTime returned by withTime and compares it with now.
     */
    fun isExpired(connection: Connection): Boolean {
        val date: TalnolorDateTime = connection.getDate().withTime(connection.getArrivalStop().getArrivalTime())
        date.addMinutes(MainConfig.instance.properties.getInt("CONNECTION_EXPIRATION_TIME", 120))
        return date.isPast()
    }

    /**
     * Evaluation short-circuits, so the navigator is dereferenced only after navigation is enabled
     * and the connection is in the navigation history. In that case it must be non-null.
     */
    fun canShowNavigation(navigator: BaseNavigator?, connection: Connection?): Boolean {
        return TalnolorAppConfig.instance.isNavigationEnabled() && LocationRegistry.getNavigationHistory().find(connection) != null && navigator!!.isNavigationRunning
    }

    inner class UpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            this@ConnectionDetailsScreen.updateUi()
        }
    }

    inner class QuickactionConfig : QuickactionView.ActionConfig() {
        val config: TalnolorAppConfig = TalnolorAppConfig.instance
        var isNavigationAvailable: Boolean = false

        override fun getTariffLabel(): String? {
            val content = tariffViewModel!!.getExternalContent()
            return if (content == null) null else content.title
        }

        override fun isCalendarEnabled(): Boolean {
            return config.getBoolean("DETAILS_SAVE_CALENDAR", false)
        }

        /**
         * && binds tighter than ||, so the SMS flag counts only when the device can send SMS. With
         * all defaults this is true whenever DETAILS_EXPORT_COMMAND is off. When that flag is on,
         * export lives in the menu instead, so the quick action is hidden to avoid offering it
         * twice.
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
            return tariffViewModel!!.getExternalContent() != null
        }

        override fun isMapEnabled(): Boolean {
            return config.getBoolean("USE_MAPS", true) && !AppUtils.isTabletLayout && !config.getBoolean("DETAILS_MAP_COMMAND", false)
        }

        override fun isNavigateEnabled(): Boolean {
            return config.isNavigationEnabled() && isNavigationAvailable
        }

        /**
         * Because of operator precedence, interval push enables the button only together with
         * DETAILS_NEW_PUSH_ACTIVATION. Push types 1 and 2 enable it on their own. In every case a
         * connection must be present and push must not be hidden for it.
         */
        override fun isPushEnabled(): Boolean {
            val connection = getConnection()
            return if (connection != null && (config.isPushTypeEnabled(1) || config.isPushTypeEnabled(2) || config.isIntervalPushEnabled() && config.getBoolean(
                    "DETAILS_NEW_PUSH_ACTIVATION",
                    false
                )) && !isPushHidden(connection)
            ) true else false
        }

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
     * Alternatives are requested only when both a connection and the original request parameters
     * exist.
     */
    inner class ShowAlternativesClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            val connection = getConnection()
            if (connection != null) {
                val params = requestParams
                if (params != null) {
                    val alternativeParams = RequestParams.withConnection(params, connection)
                    val screen = ConnectionOverviewScreen.newInstance(alternativeParams, false, false, null, true, false)
                    (getNavigation() as ScreenNavigation).push(screen, 7)
                }
            }
        }
    }

    /**
     * Connection switching waits until the pager has settled: a callback with a non-zero pixel
     * offset only marks a scroll, and the next callback at offset zero selects the page. Without
     * the isScrolling flag, settled callbacks that were not preceded by a drag would also
     * reselect.
     */
    inner class HeadPageChangeListener : ViewPager.i {
        var isScrolling: Boolean = false

        override fun a(position: Int, offset: Float, offsetPixels: Int) {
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
                // In right-to-left layouts the pages run in reverse, so the index is mirrored:
                // with 5 connections, page 0 maps to connection 4 and page 4 to connection 0.
                val mirroredPosition = list.getConnectionCount() - 1 - position
                val newConnection: Connection =
                    list.getConnection(if (isRtl) mirroredPosition else position)
                // This is an identity check, so selecting is skipped only when the page already
                // shows the very same object; the current group key is passed along unchanged.
                if (newConnection !== value.connection) {
                    overviewViewModel!!.selectConnection(newConnection, value.groupKey)
                }
            }
        }

        override fun b(position: Int) {
        }

        override fun c(state: Int) {
        }
    }

    inner class RefreshListener : SwipeRefreshLayout.h {
        override fun b() {
            refresh()
        }
    }

    /**
     * Clicks are dispatched by the row's view tag: journeys open details, footwalks zoom the map,
     * stops open a location screen.
     */
    inner class ListItemClickListener : CustomListView.OnItemClickListener {
        override fun onItemClick(group: ViewGroup, view: View?, position: Int) {
            if (detailsAdapter == null) {
                return
            }
            var date: TalnolorDateTime? = null
            val tag: Any? = view?.tag
            if (tag is JourneySection) {
                val adapter: ConnectionDetailsAdapter? = detailsAdapter
                if (adapter != null) {
                    openJourney(adapter.connection, tag)
                }
            } else if (tag is FootwalkSection) {
                if (detailsAdapter != null) {
                    val screen = MapScreen.newInstance("default")
                    updateMap(detailsAdapter!!.connection)
                    // Zooms to the footwalk polyline when it has points, otherwise to the span
                    // between its departure and arrival stops.
                    if (tag.hasPolyline() && !tag.getPolyline().getPoints().isEmpty()) {
                        val points: Array<GeoPoint> = tag.getPolyline().getPoints().toTypedArray()
                        mapViewModel!!.zoom(ZoomPositionBuilder().setBoundsValue(*points))
                    } else {
                        mapViewModel!!.zoom(
                            ZoomPositionBuilder()
                                .setBoundsValue(tag.getDepartureStop().getLocation().getPoint(), tag.getArrivalStop().getLocation().getPoint())
                        )
                    }
                    (getNavigation() as ScreenNavigation).push(screen, 7)
                }
            } else if (tag is Stop) {
                val adapter: ConnectionDetailsAdapter? = detailsAdapter
                if (adapter != null) {
                    val connection = adapter.connection
                    var location: Location = tag.getLocation()
                    // With MAIN_MAST_SUPPORT on, a stop that has a main mast opens its main mast
                    // instead of itself.
                    if (TalnolorAppConfig.instance.getBoolean("MAIN_MAST_SUPPORT", false) && location.getMainMast() != null) {
                        location = location.getMainMast()
                    }
                    val params = ScreenParams(null, ScreenMode.INFO)
                    // Times below zero mean "not set". Arrival time wins over departure time. When
                    // neither is set, the date stays null, except when REQUEST_NOW_SETS_NOW_MODE
                    // is false; then the current time is used.
                    if (tag.getArrivalTime() > -1) {
                        date = connection.getDate().withTime(tag.getArrivalTime())
                    } else if (tag.getDepartureTime() <= -1) {
                        if (!TalnolorAppConfig.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
                            date = TalnolorDateTime()
                        }
                    } else {
                        date = connection.getDate().withTime(tag.getDepartureTime())
                    }
                    val screen: LocationScreen = UiFunctions.createLocationScreen(params, location, date)
                    (getNavigation() as ScreenNavigation).push(screen, 7)
                }
            }
        }
    }

    inner class PushClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            Webbug.trackEvent("push-pressed")
            // The new activation flow runs in the background; the old flow loads the existing abo
            // first.
            if (TalnolorAppConfig.instance.getBoolean("DETAILS_NEW_PUSH_ACTIVATION", false)) {
                ConcurrencyUtils.runOnBackgroundThread(UpdateAction(this@ConnectionDetailsScreen, 1))
            } else {
                async(LoadPushAboTask(this@ConnectionDetailsScreen), PushAboResultCallback(this, 1))
            }
        }
    }

    inner class ExportClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            Webbug.trackEvent("share-pressed")
            showShareDialog()
        }
    }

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
        fun saveConnection(connection: Connection) {
            storeConnection(connection)
            quickactionView!!.setSaveButtonState(true)
            SnackbarUtils.createSnackbar(detailsContainer, R.string.haf_toast_connection_stored, Snackbar.LENGTH_SHORT)
                .show()
        }

        /**
         * The button toggles. Deleting offers an undo. Expired connections are never stored. The
         * second isStored check keeps a connection from being stored twice.
         */
        override fun onClick(view: View) {
            val connection = getConnection() ?: return
            if (LocationRegistry.isStored(connection)) {
                Webbug.trackEvent("mytrips-deleted")
                LocationRegistry.remove(connection, true)
                quickactionView!!.setSaveButtonState(false)
                val snackbar: Snackbar =
                    SnackbarUtils.createSnackbar(detailsContainer, R.string.haf_toast_connection_erased, Snackbar.LENGTH_LONG)
                snackbar.setAction(R.string.haf_undo, UndoDeleteListener(this, connection, 7))
                snackbar.show()
            } else if (isExpired(connection)) {
                Webbug.trackEvent("mytrips-saved")
                UiUtils.showToast(context, R.string.haf_toast_connection_not_stored_expired)
            } else {
                Webbug.trackEvent("mytrips-saved")
                if (TalnolorAppConfig.instance.getBoolean("STORED_CONNECTIONS_SHOW_DIALOG", false)) {
                    ConcurrencyUtils.runOnBackgroundThread(DeferredAction(this, connection, 14))
                } else if (!LocationRegistry.isStored(connection)) {
                    saveConnection(connection)
                }
            }
        }
    }

    /**
     * The current connection and parameters are attached right before launch, so the content
     * always sees the latest values.
     */
    inner class TariffContentClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            val content = tariffViewModel!!.getExternalContent()
            if (content != null) {
                content.connection = getConnection()
                content.requestParams = requestParams
                ExternalContentLauncher.open(requireActivity(), content, getNavigation(), "tariffcontent-bar-pressed")
            }
        }
    }

    inner class AdapterListener : ConnectionDetailsAdapter.Listener {
    }

    inner class NavigationListener : ResultHandler {
        var navigator: BaseNavigator? = null

        /**
         * Dispatch is by enum ordinal, so reordering NavigationEvent changes which events are
         * handled. Ordinals 0 and 3 only refresh the navigate button. Ordinal 18 also runs a
         * screen action in the background first. All other events are ignored. The method always
         * returns true.
         */
        override fun onNavigationEvent(event: NavigationEvent): Boolean {
            val ordinal = event.ordinal
            if (ordinal != 0 && ordinal != 3) {
                if (ordinal != 18) {
                    return true
                }
                ConcurrencyUtils.runOnBackgroundThread(ScreenAction(this@ConnectionDetailsScreen, 1))
            }
            updateNavigateButton()
            return true
        }

        /**
         * The result is also kept in navigateEnabled for later checks.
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
     * After the list has faded out, isAnimating stays set for another 300 ms, so quick repeated
     * taps during the transition can see it.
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
     * Mirrors HideListAnimationListener for the way back to the list.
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
     * toString returns the label, so adapters that render items through toString show it.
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
     * Nothing happens without a connection or while navigation is already active for it. A running
     * navigation for this stored connection just opens the map. A navigation running for something
     * else asks for confirmation before starting. Otherwise navigation is started by a background
     * task.
     */
    inner class NavigateClickListener(val navigator: BaseNavigator) : View.OnClickListener {
        override fun onClick(view: View) {
            Webbug.trackEvent("navigate-pressed")
            val screen = this@ConnectionDetailsScreen
            val currentNavigator = navigator
            val connection = screen.getConnection()
            if (connection != null && !NavigationUtils.isNavigationActive(connection)) {
                if (screen.canShowNavigation(currentNavigator, connection)) {
                    screen.openNavigationMap()
                } else if (currentNavigator.isNavigationRunning) {
                    NavigationUtils.confirmStart(
                        screen.context,
                        true,
                        StartNavigationCallback(screen, connection, currentNavigator)
                    )
                } else {
                    ConcurrencyUtils.runOnBackgroundThread(
                        ConnectionDetailsTask(screen, currentNavigator, connection, 4)
                    )
                }
            }
        }
    }
}
