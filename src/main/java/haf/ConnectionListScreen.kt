/*
 * Base activity that hosts the app's screen navigation and sends incoming intents to screens.
 * onCreate picks the theme, works out the tablet flags, builds the per-view-mode handlers and
 * creates the ScreenNavigation that every later step uses. onStart calls startAppInit, which
 * queues the startup tasks once and blocks back until startup finishes. handleIntent matches the
 * action, data URI or extras to a stack or screen. When nothing matches, intentPending stops
 * further attempts until onNewIntent or onCreate clears it. setupContent builds the drawer layout
 * once and re-inflates the content area on later calls; showStackAction calls it lazily through
 * contentLaidOut, which an orientation change resets.
 */
package haf

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.hardware.display.DisplayManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import de.talnolor.android.DeepLinkHandler
import de.talnolor.android.UniversalLinkHandler
import de.talnolor.app.TalnolorApplication
import de.talnolor.app.LocaleUtils
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.NavigationAction
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.NavigationDrawerManager
import de.talnolor.app.menu.NavigationMenuProvider
import de.talnolor.app.menu.actions.ShowEmergencyMenuAction
import de.talnolor.app.menu.actions.ShowMyTrainMenuAction
import de.talnolor.app.menu.actions.ShowTicketsMenuAction
import de.talnolor.app.menu.actions.ShowTripPlannerMenuAction
import de.talnolor.app.menu.actions.SimpleMenuAction
import de.talnolor.app.menu.factory.XmlBasedMenuFactory
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.app.menu.navigationactions.Events
import de.talnolor.app.menu.navigationactions.Favorites
import de.talnolor.app.menu.navigationactions.LiveMap
import de.talnolor.app.menu.navigationactions.MobilityMap
import de.talnolor.app.menu.navigationactions.NetworkMaps
import de.talnolor.app.menu.navigationactions.News
import de.talnolor.app.menu.navigationactions.OnTime
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.app.menu.navigationactions.Settings
import de.talnolor.app.menu.navigationactions.StationTable
import de.talnolor.app.menu.navigationactions.OnTime as TrafficNews
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.app.screennavigation.ScreenNavigationPlugin
import de.talnolor.app.screennavigation.ViewCommandListener
import de.talnolor.data.Location
import de.talnolor.data.takemethere.TakeMeThereItem
import de.talnolor.data.takemethere.getTmtItem
import de.talnolor.data.takemethere.isTakeMeIntent
import de.talnolor.data.takemethere.isTakeMeToIntent
import de.talnolor.location.LocationScreen
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.navigation.NavigationService
import de.talnolor.navigation.view.NavigationBannerView
import de.talnolor.positioning.LocationService
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.shortcuts.ShortcutType
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.tooltip.TooltipBuilder
import de.talnolor.tracking.ExternalUsageTracker
import de.talnolor.utils.AppUtils
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.MessagingUtils
import de.talnolor.utils.createTariffHandler
import de.talnolor.utils.TrackingHelper
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.extension.DateTimeExt
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Vector
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import de.talnolor.tooltip.TooltipKeys
import talnolor.*
import talnolor.HostActivity.StartupFinishedListener as ServiceBinder
import talnolor.NavigationAction as Refreshable
import talnolor.TalnolorViewHost as ViewHost

/**
 * Kotlin-only lint suppression; the class itself carries the many host roles (data source,
 * navigation provider, map host, intent router, tooltip host) that the overrides further down fill
 * in.
 */
@Suppress("TooManyFunctions")
abstract class ConnectionListScreen :
    DialogActivityRef(), ModuleDataSource, ModuleSearchConfig,
    ScreenNavigationProvider, MapViewModelProvider, IntentRouterActivity, TooltipHost, SharedMapHost {

    /**
     * Assigned in onCreate before any other use; reading it earlier throws
     * UninitializedPropertyAccessException. Since the type is non-null, the `navigation!!` calls
     * below never throw on their own.
     */
    lateinit var navigation: ScreenNavigation
    /**
     * Stays null until setupContent first inflates the drawer layout. NavigationServiceConnection
     * and onStop check it before use because the service can connect before the layout exists.
     */
    var navigationBannerView: NavigationBannerView? = null
    /**
     * The property's default getter would be named getMapViewModel on the JVM and would clash with
     * the getMapViewModel() override below, so the getter is renamed.
     */
    @get:JvmName("getMapModel")
    var mapViewModel: MapViewModel? = null
    /**
     * Only read by updateMapScreen, which skips the call while it is null.
     */
    var mapScreen: MapScreen? = null
    /**
     * Created at most once in setupContent, and only when the drawer setting is on and
     * hasNavigationDrawer() is true. Every caller null-checks it.
     */
    var navigationDrawerManager: NavigationDrawerManager? = null
    /**
     * Filled by ensureMenuProvider and never replaced once set; it is handed to
     * NavigationDrawerManager.
     */
    var navigationMenuProvider: NavigationMenuProvider? = null
    /**
     * Bottom menu provider. setupContent creates it at most once, because the null check there
     * skips creation after the first success.
     */
    var externalMenuProvider: NavigationMenuProvider? = null
    /**
     * Set to true when handleIntent finds no route. While true, handleIntent returns false at
     * once; onCreate and onNewIntent reset it.
     */
    var intentPending = false
    /**
     * Obtained in onCreate; onStart and onStop dereference it with !!, so it must be set before
     * the activity starts.
     */
    var locationService: LocationService? = null
    /**
     * The id returned by locationService.bind() in onStart, passed back to release() in onStop so
     * that exactly that binding ends.
     */
    var locationBindId = 0
    /**
     * The last navigator received from the navigation service. It is kept so that setupContent can
     * bind a banner view that is created after the service has already connected.
     */
    var bannerState: BaseNavigator? = null
    /**
     * Non-null only between a bind in onStart, which happens only when push is enabled, and the
     * unbind in onStop.
     */
    var serviceConnection: NavigationServiceConnection? = null
    var navigationMenuView: View? = null
    var toast: Toast? = null
    var detailsMapViewModel: MapViewModel? = null
    var pendingLoader: PendingLoader? = null
    /**
     * Created on the first addOnActivityResultListener; null means no listener has registered yet.
     */
    var activityResultListeners: Vector<ActivityResultHandler>? = null

    /**
     * The last orientation seen. onConfigurationChanged compares against it to decide whether the
     * content must be laid out again.
     */
    var orientation = 0

    /**
     * Together with initialized, this lets startAppInit queue the startup tasks only once per
     * activity instance. onDestroy clears both.
     */
    var startupRunning = false
    /**
     * Handlers registered per intent action. handleIntent checks them before all built-in routing,
     * so a registered handler takes over that action, and registering the same action again
     * replaces the old handler.
     */
    val screenStates: MutableMap<String, IntentRouterActivity.IntentHandler> = HashMap()
    val permissionListeners: MutableList<PermissionCheckListener> = ArrayList()
    /**
     * While false, onNewIntent calls startAppInit instead of handleIntent. onDestroy sets it back
     * to false.
     */
    val initialized = AtomicBoolean()
    /**
     * True between onResume and onPause.
     */
    var resumed = false
    var needsRefresh = false
    /**
     * Rebuilt on every onPrepareOptionsMenu; onOptionsItemSelected looks up the tapped item among
     * these actions.
     */
    val menuActions: MutableList<MenuAction> = ArrayList()
    /**
     * Non-null once setupContent has inflated the drawer layout. The view-mode handlers below
     * dereference it with !!, so they need setupContent to have run first.
     */
    var contentFrame: ViewGroup? = null
    /**
     * Set to false by startAppInit. While false, onBackPressed ignores back unless the drawer is
     * open and can be closed.
     */
    var backPressEnabled = true
    /**
     * Bound to the main looper; the permission runnables are posted to it so they run after the
     * current callback returns.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * True after setupContent has run. An orientation change clears it, so the next
     * showStackAction lays the content out again.
     */
    var contentLaidOut = false

    /**
     * Hook for subclasses. When it returns false, setupContent does not create the bottom menu.
     */
    open fun isDrawerEnabled(): Boolean {
        return true
    }

    /**
     * Hook for subclasses. It decides whether a drawer manager is created and whether the action
     * bar's home button is enabled.
     */
    open fun hasNavigationDrawer(): Boolean {
        return true
    }

    override fun attachBaseContext(context: Context) {
        // The locale is applied to the base context before super, so every resource lookup in this
        // activity resolves in that locale.
        super.attachBaseContext(LocaleUtils.setupLocale(context))
    }

    /**
     * Handles new Intents.
     *
     * @return returns true if the Intent was handled successfully, otherwise false
     */
    open fun handleIntent(): Boolean {
        // Reads the current intent, which onNewIntent updates through setIntent.
        val intent = intent
        // An intent without an action is refused here, even one that carries a data URI; the
        // data-based routing further down only runs for intents that have an action.
        if (intent == null || intent.action == null || intentPending) {
            return false
        }
        // Runs before any routing so that the drawer menu provider exists for whatever screen the
        // intent leads to.
        ensureMenuProvider()
        ExternalUsageTracker.trackIntent(intent)
        val action = intent.action ?: return false
        val data: Uri? = intent.data
        // A registered handler for this action wins over every built-in branch below.
        val stateObserver = screenStates[action]
        if (stateObserver != null) {
            stateObserver.onIntent(intent)
            return true
        } else if (action == "ACTION_SHOW_STACK") {
            if (intent.hasExtra("EXTRA_STACK")) {
                val stackAction: NavigationAction = NavigationActionProvider.getAction(
                    intent.getStringExtra(
                        "EXTRA_STACK"
                    )
                )
                    ?: return true

                // When resetting is disabled and the named stack is already current, nothing is
                // executed, so the screens on that stack stay as they are.
                if (intent.getBooleanExtra(
                        "EXTRA_DISABLE_STACK_RESET",
                        false
                    ) && stackAction === navigation!!.currentStack
                ) {
                    return true
                }

                // Executing the action switches navigation to the named stack.
                stackAction.execute(this, navigation!!)
            } else if (AppUtils.isDebug()) {
                Log.e("TalnolorBaseApp", "Received showStack-Intent with missing stack-name! $intent")
            }
            return true
        } else if ("de.talnolor.android.dbmtx.intent.action.QUIT" == action) {
            if (intent.getBooleanExtra("ExitApp", false)) {
                System.exit(0)
            } else {
                finish()
            }
            return true
        }

        if (data != null) {
            // The geo branch finds "lat,lon" with an optional "?q=" or "?z=" suffix. Example:
            // "geo:52.52,13.40?q=Main+St" gives group 1 "52.52", group 7 "13.40", group 13 "q" and
            // group 14 "Main+St". find() accepts a match anywhere in the text.
            if ("geo" == data.scheme) {
                val location = data.schemeSpecificPart
                    .replace('\n', ' ')
                var st: Location? = null
                val matcher = Pattern.compile(
                    "((-)?(\\d)+(\\.)?(\\d)*)(\\s*,\\s*)((-)?(\\d)+(\\.)?(\\d)*)(\\?([qz])=(.*))?"
                ).matcher(location)
                if (matcher.find()) {
                    try {
                        val latitude = matcher.group(1)
                        val longitude = matcher.group(7)
                        if (latitude != null && longitude != null) {
                            val fLatitude = latitude.toFloat()
                            val fLongitude = longitude.toFloat()
                            // The coordinates are scaled to integer millionths of a degree, and
                            // toInt truncates. For example, 52.52 becomes about 52520000, subject
                            // to the rounding of the float.
                            val latitudeInt = (fLatitude * 1e6).toInt()
                            val longitudeInt = (fLongitude * 1e6).toInt()
                            val mode = matcher.group(13)
                            // With no mode or with "z", a point target is built at the coordinates
                            // and named with the target label plus the current date and time. With
                            // "q", only the query text is used as the name, with plus signs turned
                            // into spaces, and the coordinates are dropped.
                            if (mode == null || mode != "q") {
                                val dtFirstLine = org.joda.time.DateTime()
                                val dateTime =
                                    getString(de.talnolor.spf.R.string.haf_nav_target) +
                                            " " + DateTimeExt.getDateString(dtFirstLine, this) +
                                            " " + DateTimeExt.getTimeString(dtFirstLine, this)
                                // The constructor receives the longitude before the latitude.
                                st = Location(dateTime, longitudeInt, latitudeInt)
                                try {
                                    st.type = Location.TYP_POI
                                    st.isTemporary = true
                                } catch (nfex: NumberFormatException) {
                                }
                            } else {
                                val name = matcher.group(14)
                                if (name != null) {
                                    st = Location(name.replace('+', ' '))
                                }
                            }
                        }
                    } catch (nfex: NumberFormatException) {
                    }
                }
                // Builds a connection request from the current position to the parsed target and
                // shows it. The data URI is cleared so that the same intent, handled again, does
                // not trigger a second search.
                if (st != null) {
                    st.isTemporary = true
                    st.isToRefine = true
                    val from = Location()
                    from.type = Location.TYP_CURRENT_POS
                    val ality = ConnectionRequestParams(
                        from, st, TalnolorDateTime()
                    )
                    val srdata = ScreenFactory.Builder()
                    srdata.requestParams = ality
                    srdata.show(navigation)
                    intent.data = null
                    return true
                }
            } else if (data.scheme == resources.getString(de.talnolor.spf.R.string.haf_inter_app_scheme)) {
                val interAppHandler: DeepLinkHandler = InterAppParser(
                    this,
                    navigation,
                    this,
                    data
                )
                return interAppHandler.handleLink()
            } else {
                val linkHandler: DeepLinkHandler = UniversalLinkHandler(
                    this,
                    navigation,
                    this,
                    data
                )
                return linkHandler.handleLink()
            }
            // Reached only from the geo branch when nothing could be parsed. The data is dropped
            // and false is returned without setting intentPending.
            intent.data = null
            return false
        } else if ("de.talnolor.framework.TalnolorBaseApp.NAVIGATE" == action) {
            // Counts as handled only when the extras carry a "tag" string. The `!!` throws if the
            // intent has no extras at all.
            if (intent.extras!!.getString("tag") != null) {
                return true
            }
            return false
        } else if (AppWidgetManager.ACTION_APPWIDGET_CONFIGURE == action) { // WIDGET
            val extras = intent.extras
            val widgetId = extras?.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            ) ?: AppWidgetManager.INVALID_APPWIDGET_ID

            val resultValue = Intent()
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            setResult(RESULT_CANCELED, resultValue)
            intent.action = null
            if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish()
            } else {
                // new widget is always the favorites screen
                val settings = AppSettings.settings
                // The tabs come from the WIDGET_TABS setting, with "STATIONTABLE:CONNECTION" as
                // the default. They are passed to the settings fragment together with the setup
                // intent and the widget id.
                val widgetTabs = settings.getStringArray(
                    "WIDGET_TABS", "STATIONTABLE:CONNECTION"
                )
                val fragment: Fragment = WidgetSettingsFragment()
                val arguments = Bundle()
                arguments.putParcelable("ARG_SETUP_INTENT", intent)
                arguments.putInt("ARG_WIDGET_ID", widgetId)
                arguments.putStringArray("ARG_WIDGET_TABS", widgetTabs)
                fragment.arguments = arguments
                navigation!!.showScreen(fragment as TalnolorScreen, Favorites, 12)
            }
            return true
        } else if (action.startsWith("de.talnolor.notification.NotificationAction.")) {
            // The notification that was tapped is cancelled by its id, which defaults to 0; any
            // failure while cancelling is ignored so that routing continues.
            val notId = intent.getIntExtra("notification_id", 0)
            try {
                val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager?
                nm!!.cancel(notId)
            } catch (ex: Exception) {
            }
            val aboId = intent.getStringExtra(MonitorSubscription.INTENT_EXTRA_SID)
            when (action) {
                "de.talnolor.notification.NotificationAction.SHOW_RSS_NOTIFICATION" -> {
                    // The news feed list is shown as the root of the News stack, and the feed
                    // screen for the given subscription is then pushed on top of it.
                    navigation!!.showScreen(NewsFeedFragment(), News, 12)
                    val newsScreen = NewsFeedScreen()
                    val extras = Bundle()
                    extras.putString("NewsFeedScreen.EXTRA_SUBSCRIPTION_ID", aboId)
                    newsScreen.arguments = extras
                    navigation!!.showScreen(newsScreen, News, ScreenNavigation.FLAG_PUSH)
                    return true
                }

                "de.talnolor.notification.NotificationAction.SHOW_LINE_NOTIFICATION" -> {
                    // Runs the runnable on the UI thread and waits for it to finish before
                    // returning true.
                    val runnable = ReceiverRunnable(this, aboId, 3)
                    AppUtils.runOnUiThreadAndWait(runnable)
                    return true
                }

                "de.talnolor.notification.NotificationAction.SHOW_PUSH_CENTER",
                "de.talnolor.notification.NotificationAction.SHOW_SUBSCRIPTION_MESSAGES",
                "de.talnolor.notification.NotificationAction.SHOW_CONNECTION_DETAILS" -> {
                    // Three notification actions share one push center screen. The action string
                    // is passed along in the arguments so the screen can tell them apart.
                    val screen = PushCenterMainScreen()
                    val extras = Bundle()
                    extras.putString("de.talnolor.ui.notification.screen.PushCenterMainScreen.aboId", aboId)
                    extras.putString("de.talnolor.ui.notification.screen.PushCenterMainScreen.action", action)
                    screen.arguments = extras
                    navigation!!.showScreen(screen, Push, 12)
                    return true
                }
            }
            // An unknown notification action suffix returns false without setting intentPending.
            return false
        } else if ("de.talnolor.android.ACTION_SHOW_CONNECTION" == action) {
            // Opens the connection search only while isHideStopsWithNoTimes is off; otherwise the
            // intent is reported as not handled.
            if (!AppSettings.settings.isHideStopsWithNoTimes) {
                showStackAction(ConnectionSearch)
                return true
            }
            return false
        } else if ("de.talnolor.android.ACTION_SHOW_FAVORITES" == action) {
            showStackAction(Favorites)
            return true
        } else if ("de.talnolor.android.ACTION_SHOW_STATIONBOARD" == action) {
            showStackAction(StationTable)
            return true
        } else if ("de.talnolor.android.ACTION_SHOW_NEARBY" == action || "de.talnolor.android.ACTION_SHOW_MOBILITYMAP" == action) {
            showStackAction(MobilityMap)
            return true
        } else if ("trafficnews" == action) {
            // TrafficNews is an import alias of OnTime, so this action opens the same stack as
            // ACTION_SHOW_ONTIME.
            showStackAction(TrafficNews)
            return true
        } else if ("de.talnolor.android.ACTION_SHOW_LIVEMAP" == action) {
            showStackAction(LiveMap)
            return true
        } else if ("de.talnolor.android.ACTION_SHOW_PUSH" == action) {
            showStackAction(Push)
            return true
        } else if ("de.talnolor.android.ACTION_SHOW_NETWORKMAPS" == action) {
            showStackAction(NetworkMaps)
            return true
        } else if ("de.talnolor.android.ACTION_SHOW_ONTIME" == action) {
            showStackAction(OnTime)
            return true
        } else if ("de.talnolor.android.ACTION_SHOW_SETTINGS" == action) {
            showStackAction(Settings)
            return true
        } else if ("de.talnolor.android.ACTION_SHOW_EVENTS" == action) {
            showStackAction(Events)
            return true
        } else if ("de.talnolor.android.action.SHOW_NAVIGATION" == action) {
            // When no stack is selected yet, the main stack is shown first so that the details
            // screen has a stack to be pushed onto.
            if (navigation!!.selectedStack == null) {
                showStackAction(mainStackAction)
            }
            // The navigation details screen is pushed only when it is not already the main screen,
            // so repeated intents do not stack copies of it. Its map arguments use the "default"
            // config and a named view-model scope.
            if (navigation!!.getScreen(ViewHost.ViewMode.MAIN) !is NavigationDetailsScreen) {
                val screen = NavigationDetailsScreen()
                val arguments: Bundle = MapScreen.createArguments("default")
                arguments.putBoolean(
                    "de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", false
                )
                arguments.putBoolean(
                    "de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", false
                )
                arguments.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope")
                screen.arguments = arguments
                navigation!!.pushScreen(screen, ScreenNavigation.FLAG_PUSH)
            }
            return true
        } else if (isTakeMeIntent(intent)) {
            // For the "take me to" variant, an empty connection screen is opened and the target
            // picker is launched over it.
            if (isTakeMeToIntent(intent)) {
                val builder = ScreenFactory.Builder()
                builder.requestParams = ConnectionRequestParams(null, null, null)
                builder.open(navigation, true)
                TakeMeTargetLauncher.launch(this, this, navigation)
            } else {
                val tmtItem: TakeMeThereItem = getTmtItem(this, intent)
                // An empty item opens the connection screen and pushes the request screen where
                // the user can fill it in. A non-empty item goes straight to the controller, which
                // starts the search.
                if (tmtItem.isEmpty()) {
                    ScreenFactory.Builder().open(navigation, true)
                    navigation!!.pushScreen(TakeMeThereRequest.createScreen(tmtItem), ScreenNavigation.FLAG_PUSH)
                } else {
                    TakeMeThereConnectionController(this, navigation, this).starter.start(null, tmtItem)
                }
            }
            return true
        } else if (intent.extras != null) {
            val extras = intent.extras
            // Without the source extra, getInt returns 0, which matches neither branch below.
            val source = extras!!.getInt("de.talnolor.android.source")
            val dataSuper = extras.getString("de.talnolor.android.requestdata")
            if (dataSuper != null) {
                var currentRequest: AbstractRequestParams = RequestParams.fromString(dataSuper)
                // For dynamic shortcuts, a fresh request is built that keeps only the stored
                // target. A connection shortcut starts at the current position and goes to the
                // stored destination. A station table shortcut keeps the stored location and
                // clears the directions.
                if (extras.containsKey("de.talnolor.android.dynamicshortcut.type") &&
                    extras.containsKey("de.talnolor.android.dynamicshortcut.key")
                ) {
                    // valueOf throws IllegalArgumentException for a type name that is not a
                    // ShortcutType constant.
                    val type = ShortcutType.valueOf(
                        extras.getString("de.talnolor.android.dynamicshortcut.type")!!
                    )
                    if (type == ShortcutType.CONNECTION || type == ShortcutType.TAKE_ME_THERE) {
                        val newStore = currentRequest as ConnectionRequestParams
                        val connectionRequest = ConnectionRequestProvider.create()
                        currentRequest = connectionRequest
                        connectionRequest.reset()
                        currentRequest.origin = LocationUtils.createCurrentPosition(this)
                        connectionRequest.destination = newStore.destination
                    } else if (type == ShortcutType.STATION_TABLE) {
                        val oldTable = currentRequest as TableRequestParams
                        val tableRequest = TableRequestProvider.instance.create() as TableRequestParams
                        currentRequest = tableRequest
                        tableRequest.directions = null
                        currentRequest.location = oldTable.location
                    }
                }
                // Unless the time extra is explicitly false, the request's date is reset with
                // setDate(null, false) before it is shown.
                if (intent.getBooleanExtra("de.talnolor.android.time", true)) {
                    currentRequest.setDate(null, false)
                }
                val startSession = intent.getBooleanExtra("de.talnolor.android.search", false)
                // Source 2 opens the connection screen, with the search started automatically when
                // the search extra is true. Source 1 opens the station table. Any other source
                // shows nothing, but the intent is still consumed.
                if (source == 2) {
                    val srdata = ScreenFactory.Builder()
                    srdata.requestParams = currentRequest as ConnectionRequestParams
                    srdata.options.autoStartSearch = startSession
                    srdata.show(navigation)
                } else if (source == 1) {
                    (InstanceHolder.getInstance().createStationTableHandler(this, navigation, this))
                        .showTable(currentRequest as TableRequestParams, startSession)
                }
                // The request extras are removed so that handling the same intent again cannot
                // replay the request.
                intent.removeExtra("de.talnolor.android.source")
                intent.removeExtra("de.talnolor.android.requestdata")
                intent.removeExtra("de.talnolor.android.time")
                intent.removeExtra("de.talnolor.android.search")
                intent.removeExtra("de.talnolor.android.dynamicshortcut.type")
                intent.removeExtra("de.talnolor.android.dynamicshortcut.key")
                return true
            } else if (extras.getBoolean("EmptyStartScreen", false)) {
                val srdata = ScreenFactory.Builder()
                srdata.requestParams = ConnectionRequestParams(null, null, TalnolorDateTime())
                srdata.show(navigation)
                return true
            }
        }

        // Nothing matched. From here on handleIntent refuses this intent until onNewIntent or
        // onCreate resets the flag.
        intentPending = true
        return false
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        var showSplash: Boolean
        var customStartScreen: Boolean
        // The recents entry gets the app name, the launcher icon and the action bar colour, and
        // this happens before super.onCreate.
        setTaskDescription(
            ActivityManager.TaskDescription(
                resources.getString(de.talnolor.R.string.haf_app_name),
                BitmapFactory.decodeResource(resources, de.talnolor.android.R.mipmap.haf_icon),
                ContextCompat.getColor(
                    this,
                    de.talnolor.R.color.haf_actionbar_background
                )
            )
        )
        super.onCreate(savedInstanceState)
        intentPending = false
        showSplash = AppSettings.settings.getBoolean("SHOW_SPLASH", false)
        val intent = intent
        if (intent != null) {
            val action = intent.action
            if (action != null) {
                // An ACTION_GET_STOP intent always skips the splash, whatever the SHOW_SPLASH
                // setting says.
                val geoTag = "de.talnolor.android.ACTION_GET_STOP" == action
                if (geoTag) {
                    showSplash = false
                }
            }
        }

        if (showSplash) {
            setContentView(de.talnolor.android.R.layout.haf_talnolor_start)
            window.statusBarColor = ContextCompat.getColor(this, de.talnolor.R.color.haf_splash_statusbar)
        }

        // PERL_POSITION_START defaults to true. The style overlay is applied after super.onCreate
        // but before setupContent inflates any layout, so those layouts pick it up.
        customStartScreen = AppSettings.settings.getBoolean("PERL_POSITION_START", true)

        if (customStartScreen) {
            theme.applyStyle(de.talnolor.android.R.style.HaConTheme_PerlStart, true)
        } else {
            theme.applyStyle(de.talnolor.android.R.style.HaConTheme_PerlAfterTime, true)
        }

        // These system properties are set for the whole process on every onCreate.
        System.setProperty("microedition.platform", Build.MODEL)
        System.setProperty("microedition.pim.version", "1.0")
        System.setProperty("microedition.configuration", "1.1")

        orientation = resources.configuration.orientation

        // view handlers per view mode
        val replMap = HashMap<ViewHost.ViewMode, ViewCommandListener>()
        // The MAIN handler is always present; a DETAILS handler is added only for the tablet
        // layout.
        replMap[ViewHost.ViewMode.MAIN] = ContentVisibilityHandler()

        // The tablet layout needs both the TABLET_ENABLED setting and a resource screen type of
        // "tablet".
        AppUtils.isTabletLayout = AppSettings.settings.getBoolean(
            "TABLET_ENABLED",
            false
        ) && resources.getString(
            de.talnolor.android.R.string.haf_screen_type
        ) == "tablet"
        val tabletDevice: Boolean
        // The tablet device check takes the shorter display side in dp and needs it above 600.
        // Example: 1080x2400 px at density 2.75 gives 392.7 and 872.7 dp, so the result is false;
        // 1600x2560 at 2.0 gives 800 dp, so the result is true. Without a display the value is 0,
        // which means false.
        if (AppSettings.settings.getBoolean("TABLET_ENABLED", false)) {
            val metrics = DisplayMetrics()
            // One helper is cached per activity in the shared map, and the map is locked while it
            // is looked up or filled.
            val displayHelper = synchronized(DisplayManagerHelper.instances) {
                var helper = DisplayManagerHelper.instances[this]
                if (helper == null) {
                    helper = DisplayManagerHelper(this)
                    DisplayManagerHelper.instances[this] = helper
                }
                helper
            }
            val display: Display? =
                (displayHelper.context.getSystemService(DISPLAY_SERVICE) as DisplayManager).getDisplay(0)
            // smallest side of the display in dp
            val minDp: Float
            if (display == null) {
                minDp = 0.0f
            } else {
                display.getRealMetrics(metrics)
                val height = metrics.heightPixels.toFloat()
                val density = metrics.density
                minDp = Math.min(height / density, metrics.widthPixels / density)
            }
            tabletDevice = minDp > 600.0f
        } else {
            tabletDevice = false
        }
        AppUtils.isTabletDevice = tabletDevice
        if (AppUtils.isTabletLayout) {
            replMap[ViewHost.ViewMode.DETAILS] = TabletContentVisibilityHandler()
        }

        // The callback is registered with the dispatcher that onBackPressed forwards to while
        // backPressEnabled is true.
        onBackPressedDispatcher.addCallback(ContentVisibilityCallback(this, true))

        // make the plugin list
        val plugList: MutableList<ScreenNavigationPlugin> = ArrayList()
        plugList.add(PerlStartPlugin())

        // fire up navigation
        val listener = ScreenNavigationCallback(this, 0)
        // The navigation must exist before the tariff handler is set up on the next line, because
        // that handler is given it.
        navigation = ScreenNavigation(
            this, replMap, plugList, Collections.singletonList(NavigationHelperPlugin(this)), listener
        )
        MessagingUtils.TariffHandler.init(this, (InstanceHolder.getInstance().createTariffHandler(this, navigation)))

        // Phones are locked to portrait unless LAYOUT_ROTATION_ALWAYS_ENABLED is set; the tablet
        // layout may rotate.
        if (!AppUtils.isTabletLayout && !AppSettings.settings.getBoolean(
                "LAYOUT_ROTATION_ALWAYS_ENABLED",
                false
            )
        ) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Fetched once here; onStart binds it and onStop releases it.
        locationService = LocationServiceFactory.getLocationService(this)
        AppResourcesHolder.instance = null
        ContactHelper.update(this)
    }

    override fun onDestroy() {
        // Both startup guards are cleared, so nothing on this instance counts as initialised or
        // starting any more.
        initialized.set(false)
        startupRunning = false
        super.onDestroy()
    }

    /**
     * Nothing is written to the bundle and the superclass is not called, so no fragment or view
     * state is stored here for recreation.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // The hardware menu key opens the options menu only when an action bar exists; otherwise
        // the default handling applies.
        return if (keyCode == KeyEvent.KEYCODE_MENU && supportActionBar != null) {
            openOptionsMenu()
            true
        } else {
            super.onKeyUp(keyCode, event)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result is posted rather than handled inline, so listeners run after the framework
        // callback has returned.
        handler.post(PermissionResultRunnable(this, requestCode, permissions, grantResults))
    }

    fun startAppInit() {
        // Runs only once per instance. Later onStart calls find startupRunning or initialized set
        // and do nothing.
        if (!initialized.get() && !startupRunning) {
            startupRunning = true
            // EmptyListener receives onStartupFinished once the startup job is done.
            val startupContext = StartupContext(this, EmptyListener())
            if (AppSettings.settings.getBoolean("CRASH_REPORTER_ACTIVATED", false)) {
                val application: Application = startupContext.activity.application
                AppContext.INSTANCE.application = application
            }
            val startMap = SettingsRegistry.getMap("firststart")
            val dataVersion = AppSettings.settings.defaults.getString("DATA_VERSION", "4")
            val prefs = (startMap as UserSettings).preferences
            // a changed data version drops all stored data
            if (prefs.getString("DATA_VERSION", null) != null &&
                prefs.getString("DATA_VERSION", null) != dataVersion
            ) {
                PreferencesStorage.clearStorageFiles()
            }
            PreferenceUtils.putString(prefs, "DATA_VERSION", dataVersion)
            // The first-start timestamp, in epoch milliseconds, is written once and never
            // overwritten.
            if (prefs.getString("TIMESTAMP_FIRSTSTART", null) == null) {
                val firstStart = TalnolorDateTime().mutableDateTime.millis.toString()
                PreferenceUtils.putString(prefs, "TIMESTAMP_FIRSTSTART", firstStart)
            }
            val version = prefs.getString("version", null)
            // No stored version marks both a first start and an update. A different stored version
            // marks only an update. The current version name is then saved.
            if (version == null || version != AppUtils.getAppVersionName(true)) {
                startupContext.isFirstStart = version == null
                val appVersionName = AppUtils.getAppVersionName(true)
                PreferenceUtils.putString(prefs, "version", appVersionName)
                startupContext.isUpdated = true
            }
            // The sync tasks are queued in this order and take the first-start and update flags
            // computed above.
            startupContext.syncTasks.offer(CoroutineTasks.wrap(SplashDelayTask(null)))
            startupContext.syncTasks.offer(CoroutineTasks.wrap(TutorialStartTask(null, startupContext.isFirstStart)))
            startupContext.syncTasks.offer(PermissionCheckTask())
            startupContext.syncTasks.offer(LocationHistorySyncTask(startupContext.isFirstStart))
            startupContext.syncTasks.offer(RssSyncTask())
            startupContext.syncTasks.offer(CoroutineTasks.wrap(PushRegistrationTask(null, false)))
            startupContext.syncTasks.offer(CoroutineTasks.wrap(WhatsNewTask(null, startupContext.isFirstStart)))
            startupContext.syncTasks.offer(CoroutineTasks.wrap(FirstStartSetupTask(null, startupContext.isFirstStart)))
            startupContext.syncTasks.offer(
                CoroutineTasks.wrap(
                    LocationPrefetchTask(null, startupContext.isFirstStart, startupContext.isUpdated)
                )
            )
            startupContext.syncTasks.offer(CoroutineTasks.wrap(RemoteConfigTask(null)))
            startupContext.syncTasks.offer(DataResetTask())
            startupContext.syncTasks.offer(CoroutineTasks.wrap(OptInDialogJob(null)))
            startupContext.syncTasks.offer(CoroutineTasks.wrap(PermissionTracker(null)))
            startupContext.syncTasks.offer(CoroutineTasks.wrap(BackendSelectionTask(null)))
            startupContext.syncTasks.offer(AppStartCounter())
            // The async tasks form a separate list from the sync queue.
            startupContext.asyncTasks.add(CoroutineTasks.wrap(AppStartRequestTask(null)))
            startupContext.asyncTasks.add(CoroutineTasks.wrap(RemoteTask(null, startupContext.isUpdated)))
            startupContext.asyncTasks.add(CoroutineTasks.wrap(MetadataTask(null, startupContext.isUpdated)))
            startupContext.asyncTasks.add(CoroutineTasks.wrap(ShortcutSyncTask(null)))
            startupContext.asyncTasks.add(CoroutineTasks.wrap(NotificationChannelTask(null)))
            startupContext.asyncTasks.add(ReminderSyncTask())
            startupContext.asyncTasks.add(CoroutineTasks.wrap(PushSyncTask(null)))
            startupContext.asyncTasks.add(CoroutineTasks.wrap(KidsRegistrationTask(null, startupContext.isUpdated)))
            startupContext.asyncTasks.add(CoroutineTasks.wrap(CacheCleanupTask(null)))
            startupContext.asyncTasks.add(EntitlementSynchronizationTask())
            // The startup job is launched in the activity's coroutine scope. Back is disabled from
            // this point on.
            CoroutineTasks.scopeOf(startupContext.activity).launch(StartupJob(startupContext, null))
            backPressEnabled = false
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The new intent replaces the current one, so handleIntent reads it, and the pending flag
        // is cleared so it will be tried.
        setIntent(intent)
        intentPending = false
        if (!initialized.get()) {
            // Before initialisation only startup is attempted. If startup is already running, this
            // call does nothing and the intent stays stored as the current one.
            startAppInit()
        } else {
            handleIntent()
        }
    }

    override fun onStart() {
        TrackingHelper.trackAppInForeground(this)
        super.onStart()
        // startAppInit comes before refreshNavigation, and refreshNavigation does nothing until a
        // stack is current.
        startAppInit()
        refreshNavigation()
        // The navigation service is bound only when push is enabled. The connection object is kept
        // so that onStop can unbind it.
        if (AppSettings.settings.isPushEnabled) {
            serviceConnection = NavigationServiceConnection()
            bindService(
                Intent(this, NavigationService::class.java),
                serviceConnection!!,
                BIND_AUTO_CREATE
            )
        }
        // The binding id is stored for the release in onStop.
        locationBindId = locationService!!.bind()
    }

    override fun onStop() {
        super.onStop()
        // The connection is unbound and dropped, so the next onStart binds a fresh one.
        if (serviceConnection != null) {
            unbindService(serviceConnection!!)
            serviceConnection = null
        }
        // The banner's listener is detached from its navigator so that the navigator no longer
        // notifies a stopped activity.
        val bannerView = navigationBannerView
        if (bannerView != null) {
            val navigatorListener = bannerView.bannerListener
            if (navigatorListener != null) {
                val navigator = bannerView.navigator
                navigator?.removeObserver(navigatorListener)
            }
            bannerView.bannerListener = null
        }
        // Releases exactly the binding made in onStart.
        locationService!!.release(locationBindId)
    }

    fun ensureMenuProvider() {
        // Once a provider is set it is kept for the lifetime of the activity.
        if (navigationMenuProvider != null) {
            return
        }
        // The order of sources is a provider passed in the intent extra, then the application-wide
        // provider, then one built from the "drawer" XML menu. A parcelable of another type casts
        // to null and the next source is tried.
        navigationMenuProvider = intent.getParcelableExtra<android.os.Parcelable>("de.talnolor.app.menu.drawer") as? NavigationMenuProvider
        if (navigationMenuProvider == null) {
            navigationMenuProvider = TalnolorApplication.externalMenuProvider
        }
        if (navigationMenuProvider == null) {
            navigationMenuProvider = XmlBasedMenuFactory(this, "drawer").createNavigationMenuProvider()
        }
    }

    open fun setupContent() {
        contentLaidOut = true
        val fm = supportFragmentManager
        val view1 = fm.findFragmentById(de.talnolor.android.R.id.content_field_view1)
        val map = fm.findFragmentById(de.talnolor.android.R.id.content_field_map)
        // Fragments left in the two content containers are removed, and executePendingTransactions
        // applies this at once, before the layout holding those containers is replaced.
        if (view1 != null || map != null) {
            val transaction = fm.beginTransaction()
            if (view1 != null) {
                transaction.remove(view1)
            }
            if (map != null) {
                transaction.remove(map)
            }
            transaction.commit()
            fm.executePendingTransactions()
        }

        // The drawer layout, toolbar, insets and banner are set up only on the first call, while
        // contentFrame is still null.
        if (contentFrame == null) {
            setContentView(de.talnolor.android.R.layout.haf_nav_drawer)
            val toolbar = findViewById<Toolbar>(de.talnolor.spf.R.id.toolbar)!!
            setSupportActionBar(toolbar)

            val toolbarView = findViewById<View>(de.talnolor.spf.R.id.toolbar)!!
            // A touch on the toolbar goes to a deferred action runnable with id 1.
            toolbarView.setOnTouchListener(
                TouchListener(toolbarView, Handler(), DeferredActionRunnable(this, 1))
            )

            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
            window.statusBarColor = ContextCompat.getColor(
                this,
                de.talnolor.spf.R.color.haf_drawer_inset_foreground
            )
            val drawerParent = findViewById<View>(de.talnolor.android.R.id.drawer_layout)!!.parent as View
            ViewCompat.setOnApplyWindowInsetsListener(
                drawerParent,
                ViewInsetsListener(toolbar, 0)
            )
            if (MainConfig.instance.getBoolean("USE_GRADIENT_TOOL_STATUS_BAR", false)) {
                toolbar.background =
                    ContextCompat.getDrawable(this, de.talnolor.R.drawable.haf_gradient_action_bar)
            }

            // Init Navigation banner view
            val bannerView = findViewById<NavigationBannerView>(de.talnolor.spf.R.id.navigation_banner)!!
            navigationBannerView = bannerView
            if (!bannerView.initialized) {
                bannerView.initialize(false)
            }
            bannerView.screenManager = navigation
            // The service may have connected before this layout existed, so the stored navigator
            // is bound here.
            val navigator = bannerState
            if (navigator != null) {
                navigationBannerView!!.bindNavigator(navigator)
            }
            contentFrame = findViewById(de.talnolor.android.R.id.content_frame)
            ViewCompat.requestApplyInsets(drawerParent)
        }
        // Only the first child is replaced, so the frame holds a single content layout after each
        // call.
        if (contentFrame!!.childCount > 0) {
            contentFrame!!.removeViewAt(0)
        }
        // The tablet or phone content layout is chosen by the tablet layout flag. Re-inflating
        // after an orientation change picks up the layout for the new orientation.
        val layout = layoutInflater.inflate(
            if (AppUtils.isTabletLayout) de.talnolor.android.R.layout.haf_mainview_content_tablet
            else de.talnolor.android.R.layout.haf_mainview_content,
            contentFrame, false
        )
        ContactHelper.update(this)
        contentFrame!!.addView(
            layout,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        val actionBar = supportActionBar
        // With no action bar, or with the drawer open, the rest of the setup is skipped, but
        // contentLaidOut is already true.
        if (actionBar == null || navigationDrawerManager != null && navigationDrawerManager!!.isDrawerOpen) {
            return
        }
        contentFrame!!.postInvalidate()
        actionBar.setDisplayHomeAsUpEnabled(true)
        setProgressBarIndeterminateVisibility(false)
        ensureMenuProvider()
        if (externalMenuProvider == null && isDrawerEnabled()) {
            externalMenuProvider = TalnolorApplication.createBottomMenuProvider(this)
            if (externalMenuProvider != null) {
                val mainContainer = findViewById<ViewGroup>(de.talnolor.spf.R.id.main_container)
                navigationMenuView = externalMenuProvider!!.getNavigationMenu(this, null)
                if (mainContainer != null && navigationMenuView != null) {
                    // The menu view is taken out of any earlier parent first, because addView
                    // throws for a view that already has a parent.
                    if (navigationMenuView!!.parent is ViewGroup) {
                        (navigationMenuView!!.parent as ViewGroup)
                            .removeView(navigationMenuView)
                    }
                    mainContainer.addView(navigationMenuView)
                }
            }
        }
        if (AppSettings.settings.getBoolean("USE_NAVIGATION_DRAWER", true)) {
            // The drawer manager is created once and is given the navigation and the drawer menu
            // provider.
            if (navigationDrawerManager == null && hasNavigationDrawer()) {
                navigationDrawerManager =
                    NavigationDrawerManager(this, navigation, navigationMenuProvider)
            }
            if (hasNavigationDrawer()) {
                actionBar.setHomeButtonEnabled(true)
            } else {
                actionBar.setHomeButtonEnabled(false)
                actionBar.setDisplayShowTitleEnabled(true)
                actionBar.setDisplayShowHomeEnabled(false)
            }
        }
        val settings = AppSettings.settings
        // The observer is attached with observeForever each time this point is reached. The reset
        // hysteresis defaults to 0.
        if (settings.getBoolean("TICKETING_SHOW_ACTIVE_TICKETS_IN_BOTTOM_NAVIGATION", false)) {
            val resetHysteresis = settings.defaults.getInt("TICKETING_ACTIVE_TICKETS_RESET_HYSTERESIS", 0)
            TicketTracker(this, resetHysteresis).visibleTickets.observeForever(SourceObserver(this, 0))
        }
        // Refreshes navigation so that the newly inflated content shows the current stack.
        refreshNavigation()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The drawer toggle gets the item first and may consume it.
        if (navigationDrawerManager != null) {
            val consumed = navigationDrawerManager!!.onOptionsItemSelected(item)
            if (consumed) {
                return true
            }
        }
        // Home triggers back but does not return here; the item still goes through the menu
        // actions and then super.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return if (MenuAction.runSelectedAction(
                menuActions,
                item
            )
        ) {
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (navigationDrawerManager != null) {
            navigationDrawerManager!!.onConfigurationChanged(newConfig)
        }
        // Only a real orientation change forces the content to be laid out again; other
        // configuration changes keep it.
        val old = orientation
        orientation = newConfig.orientation
        if (orientation != old) {
            contentLaidOut = false
            refreshNavigation()
        }
    }

    public override fun onPause() {
        resumed = false
        super.onPause()
    }

    override fun onBackPressed() {
        // An open drawer is closed first. Otherwise back is forwarded only while startup has not
        // disabled it.
        if (navigationDrawerManager != null && navigationDrawerManager!!.isDrawerOpen) {
            navigationDrawerManager!!.closeDrawer()
        } else {
            if (backPressEnabled) {
                onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    override fun setTitle(title: CharSequence) {
        // do not update if setTitle gets called with the exactly same value again
        val currentTitleString = TalnolorTextUtils.nullToEmpty(getTitle())
        // The comparison is by equals against a String; getTitle() null counts as "". A styled
        // CharSequence with the same text does not equal the String, so it is still set.
        if (title != currentTitleString) {
            super.setTitle(title)
        }
    }

    override fun onPrepareOptionsMenu(optionsMenu: Menu): Boolean {
        // The MAIN screen supplies the menu if it has default actions; otherwise the DETAILS
        // screen does. With neither, the menu gets no extra actions.
        var overrideScreen = navigation!!.getScreen(ViewHost.ViewMode.MAIN)
        val mainScreen = navigation!!.getScreen(ViewHost.ViewMode.DETAILS)
        // The actions are cleared every time so that they always match the items added to this
        // menu.
        menuActions.clear()
        if (overrideScreen == null || !overrideScreen.hasDefaultMenuActions()) {
            overrideScreen = mainScreen
        }
        if (overrideScreen != null && overrideScreen.hasDefaultMenuActions()) {
            // add action to display-open-tickets-screen
            val currentTicketsAction = AppSettings.settings.getBoolean(
                "SHOW_CURRENT_TICKETS_ACTION",
                false
            )
            if (currentTicketsAction) {
                // The tickets action is added only when both the setting is on and
                // ShowTicketsMenuAction.addTicketsToMenu agrees. A tooltip is registered for its
                // item if the screen has a tooltip builder.
                if (ShowTicketsMenuAction.addTicketsToMenu(this)) {
                    val callback = TicketsMenuActivityProvider(overrideScreen, 1)
                    val action = ShowTicketsMenuAction(callback)
                    menuActions.add(action.addToMenu(optionsMenu))
                    if (overrideScreen.tooltipBuilder != null) {
                        overrideScreen.tooltipBuilder!!.addTooltip(
                            action.tooltipKey,
                            2,
                            null,
                            action.itemId,
                            null, 0
                        )
                    }
                }
            }

            val showMyTrainToggleCommand =
                AppSettings.settings.getBoolean("SHOW_MY_TRAIN_TOGGLE_COMMAND", false)
            if (showMyTrainToggleCommand) {
                // The toggle is the opposite of the screen now shown: the trip planner entry on
                // the my-train screen, and the my-train entry everywhere else.
                val action = if (overrideScreen is MyTrainScreen) {
                    ShowTripPlannerMenuAction(TripPlannerMenuActivityProvider(this, 0))
                } else {
                    ShowMyTrainMenuAction(MyTrainMenuActivityProvider(this, 3))
                }
                menuActions.add(action.addToMenu(optionsMenu))
            }
            val showTutorialFromSettings =
                AppSettings.settings.getBoolean("TUTORIAL_ENABLED", false)
            val removeTutorialFromMenu =
                AppSettings.settings.getBoolean("REMOVE_TUTORIAL_FROM_MENU", true)
            // The tutorial entry needs TUTORIAL_ENABLED true and REMOVE_TUTORIAL_FROM_MENU false.
            // The latter defaults to true, so with default settings there is no entry.
            val showTutorialMenuCommand = showTutorialFromSettings && !removeTutorialFromMenu
            if (showTutorialMenuCommand) {
                val action: MenuAction = SimpleMenuAction(
                    DeferredActionRunnable(this, 0),
                    de.talnolor.spf.R.string.haf_nav_title_tutorial
                )
                    .setTitleResId(de.talnolor.spf.R.string.haf_nav_title_tutorial)
                    .setPriority(MenuAction.PRIORITY_LOW)
                    .setShowAsActionIfRoom(false)
                menuActions.add(action.addToMenu(optionsMenu))
            }
            val emergencyInMenuSetting = AppSettings.settings.getBoolean("EMERGENCY_IN_MENU", false)
            if (emergencyInMenuSetting) {
                menuActions.add(
                    ShowEmergencyMenuAction(EmergencyMenuContextProvider(this, 2))
                        .addToMenu(optionsMenu)
                )
            }
        }
        // The return value comes from super.onCreateOptionsMenu with the built menu.
        return super.onCreateOptionsMenu(optionsMenu)
    }

    override fun onResume() {
        resumed = true
        super.onResume()
        if (navigationDrawerManager != null) {
            // The drawer is forced to update on each resume so that it reflects changes made while
            // the activity was in the background.
            navigationDrawerManager!!.forceUpdate()
        }
    }

    open fun refreshNavigation() {
        // There is nothing to refresh before any stack is current.
        if (navigation!!.currentStack == null) {
            return
        }

        val ditem = DispatchRunnable(this, 2)
        // Runs the dispatch runnable on the UI thread and blocks the caller until it has finished.
        AppUtils.runOnUiThreadAndWait(ditem)
    }

    override fun refreshTabletLayout() {
        // Phones never need this relayout.
        if (!AppUtils.isTabletLayout) {
            return
        }

        // Activity.runOnUiThread runs the runnable at once on the UI thread and posts it from any
        // other thread.
        runOnUiThread(ConnectionListLayoutRunnable(this, 0))
    }

    fun showStackAction(action: Refreshable): Boolean {
        // The content is laid out lazily on the first stack switch and again after an orientation
        // change.
        if (!contentLaidOut) {
            setupContent()
        }
        // The stack is marked as selected before it is shown. The method always returns true.
        navigation!!.selectedStack = action
        navigation!!.showStack(action)
        return true
    }

    override fun unregisterIntentHandler(action: String) {
        // Removing an action that has no handler does nothing.
        screenStates.remove(action)
    }

    override fun registerIntentHandler(handler: IntentRouterActivity.IntentHandler, action: String) {
        // A later registration for the same action replaces the earlier one.
        screenStates[action] = handler
    }

    /**
     * Brings the map in line with the screen now shown: on tablets its flyout takes the width of
     * the layout.
     */
    fun updateMapScreen() {
        // Does nothing while no map screen is attached.
        mapScreen?.updateFlyoutWidth()
    }

    /**
     * Both getters return mapViewModel; detailsMapViewModel is never returned by them.
     */
    override fun getMapViewModel(): MapViewModel? = mapViewModel

    /**
     * The host's update hook only resizes the map flyout.
     */
    override fun update() = updateMapScreen()

    override fun getActiveMapViewModel(): MapViewModel? {
        return mapViewModel
    }

    override fun getScreenNavigation(): ScreenNavigation? {
        return navigation
    }

    override fun createTooltipBuilder(window: Window): TooltipBuilder? {
        // Returns null when tooltips are disabled, so callers must handle a missing builder.
        if (!AppSettings.settings.getBoolean("TOOLTIPS_ENABLED", false)) {
            return null
        }
        // The keys, texts and count limits come from three resource arrays.
        val keys = TooltipKeys(
            de.talnolor.android.R.array.haf_tooltips_keys, de.talnolor.android.R.array.haf_tooltips_texts,
            de.talnolor.android.R.array.haf_tooltips_count_limit
        )
        return TooltipBuilder(window, keys)
    }

    override fun requestPermissionsCompat(permissions: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(this, permissions, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful result for request 999 carries a QR code. It is shown as departures for a
        // placeholder "QR-Code" location in the station table stack with the "bottom" section
        // hidden, and the method returns without notifying the listeners.
        if (resultCode == RESULT_OK && requestCode == 999) {
            if (data != null) {
                val qrCode = data.getStringExtra("de.talnolor.extras.QR_CODE")
                val tableRequest = TableRequestParams()
                val qrCodeLocation = Location("QR-Code")
                qrCodeLocation.type = Location.TYP_DUMMY
                tableRequest.station = qrCodeLocation
                tableRequest.qrCode = qrCode
                val params = ScreenParams(
                    arrayOf(
                        TableMode.DEPARTURE
                    ), TableMode.DEPARTURE
                )
                val screen: LocationScreen = MiscUtils2.createResultScreen(params, tableRequest, null)
                navigation!!.showStack(StationTable)
                navigation!!.setSectionVisible("bottom", false)
                navigation!!.navigate(null, ScreenProvider(screen, 0))
                return
            }
        }

        // With feature flag 3 on and "ticket_shop" as the main stack, a back-press result from the
        // ticket connector's request finishes the activity.
        if (FeatureFlags.isEnabled(3) && "ticket_shop" == mainStackAction.tag) {
            val ticketEosConnector = FeatureFlags.get(TicketEosConnector::class.java)
            if (ticketEosConnector != null && requestCode == ticketEosConnector.requestCode && resultCode == ticketEosConnector.backPressResultCode) {
                this.finish()
                return
            }
        }
        if (activityResultListeners != null) {
            // Every registered listener gets the result in registration order. A QR result returns
            // earlier and never reaches them.
            for (i in activityResultListeners!!.indices) {
                activityResultListeners!![i].onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun addOnActivityResultListener(listener: ActivityResultHandler) {
        // The list is created lazily on the first registration.
        if (activityResultListeners == null) {
            activityResultListeners = Vector()
        }
        activityResultListeners!!.add(listener)
    }

    override fun removeOnActivityResultListener(listener: ActivityResultHandler) {
        // Removing a listener before any was added does nothing.
        if (activityResultListeners != null) {
            activityResultListeners!!.remove(listener)
        }
    }

    override fun addPermissionCheckListener(listener: PermissionCheckListener) {
        // The listener list is changed through a runnable posted to the main handler, so the
        // change happens after the current message has been handled.
        handler.post(RequestPermissionRunnable(this, listener, 4))
    }

    override fun removePermissionCheckListener(listener: PermissionCheckListener) {
        // Removal is posted the same way, so it keeps its order relative to pending additions and
        // permission results.
        handler.post(PermissionRemoveRunnable(this, listener, 2))
    }

    /**
     * Handles the MAIN view mode by toggling the content container's visibility; its screens go
     * into content_field_view1. It needs setupContent to have set contentFrame.
     */
    inner class ContentVisibilityHandler : ViewCommandListener {
        override fun hide() {
            ViewUtils.setVisible(contentFrame!!.findViewById<View>(de.talnolor.android.R.id.content_container), false)
        }

        override fun show() {
            ViewUtils.setVisible(contentFrame!!.findViewById<View>(de.talnolor.android.R.id.content_container), true)
        }

        override fun getContainerId(): Int {
            return de.talnolor.android.R.id.content_field_view1
        }
    }

    /**
     * Handles the DETAILS view mode on tablets. Hiding widens the content column to full width and
     * hides the map; showing restores the column width from resources and shows the map, whose
     * container receives the details screens.
     */
    inner class TabletContentVisibilityHandler : ViewCommandListener {
        override fun hide() {
            val params = contentFrame!!
                .findViewById<View>(de.talnolor.android.R.id.content_container)!!
                .layoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            contentFrame!!.findViewById<View>(de.talnolor.android.R.id.content_container)!!.layoutParams = params
            ViewUtils.setVisible(findViewById<View>(de.talnolor.android.R.id.content_field_map), false)
        }

        override fun show() {
            val params = contentFrame!!
                .findViewById<View>(de.talnolor.android.R.id.content_container)!!
                .layoutParams
            params.width = resources
                .getDimensionPixelSize(de.talnolor.spf.R.dimen.haf_tablet_content_column_width)
            contentFrame!!.findViewById<View>(de.talnolor.android.R.id.content_container)!!.layoutParams = params
            ViewUtils.setVisible(findViewById<View>(de.talnolor.android.R.id.content_field_map), true)
        }

        override fun getContainerId(): Int {
            return de.talnolor.android.R.id.content_field_map
        }
    }

    inner class EmptyListener : ServiceBinder {
        /**
         * The activity is cast to HostActivity; a subclass that is not one throws
         * ClassCastException here.
         */
        override val context: HostActivity
            get() = this@ConnectionListScreen as HostActivity

        /**
         * Startup is done: back works again, the content is laid out and the intent or the main
         * stack is shown.
         */
        override fun onStartupFinished(review: SmartReviewManager) {
            // Runs the task runnable at once on the thread that reports the end of startup.
            TaskRunnable(this, review, 2).run()
        }
    }

    inner class NavigationServiceConnection : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder?) {
            // Any binder other than the navigation service's local binder throws. A null binder
            // throws from the `!!` used while building the message.
            if (service !is NavigationService.LocalBinder) {
                throw IllegalArgumentException(
                    "Unexpected binder " + service!!.javaClass.name
                )
            }
            val navigator = service.service.navigator
            // The navigator is kept for a banner view created later and bound at once to a banner
            // that already exists.
            bannerState = navigator
            navigationBannerView?.bindNavigator(navigator)
        }

        /**
         * Nothing is reset on disconnect, so bannerState keeps the last navigator.
         */
        override fun onServiceDisconnected(name: ComponentName) {
        }
    }

    companion object {
        const val DEFAULT_ORIENTATION = 0

        @JvmStatic
        val mainStack: String?
            get() = if (AppSettings.settings
                    .getBoolean("SETTINGS_MAIN_STACK", false)
            ) {
                val stackOverride = (SettingsRegistry.getMap("appstack") as UserSettings)
                    .preferences
                    .getString("mainstack", null)
                val stackList = listOf(*AppSettings.settings.getStringArray("SETTINGS_MAIN_STACK_VALUES", ""))
                if (stackOverride != null && stackList.contains(stackOverride)) {
                    stackOverride
                } else {
                    AppSettings.settings.defaults.getString("MAIN_STACK", null)
                }
            } else {
                AppSettings.settings.defaults.getString("MAIN_STACK", null)
            }

        /**
         * Resolves mainStack to a navigation action. An unknown name, or an action of another
         * type, throws IllegalStateException, and handleIntent and onActivityResult both read it.
         */
        @JvmStatic
        val mainStackAction: Refreshable
            get() = NavigationActionProvider.getAction(mainStack) as? Refreshable
                ?: throw IllegalStateException(
                    "Configured main stack ${mainStack} ist not available"
                )
    }
}
