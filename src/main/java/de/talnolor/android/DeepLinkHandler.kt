/*
 * Turns a link's query parameters into app navigation: a connection search, a station board, a
 * map, a rebuilt connection or the ticket shop. Subclasses implement handleLink and productsKey,
 * usually reading the uri with parseQueryParameters and then passing the map to one of the open
 * handlers, each of which returns whether it took the link. Handlers that need a lookup show an
 * AlertDialog and move the work to a thread or async task; a cancel listener and that task share
 * an ApplicationContextRef or AtomicBoolean. parseDateTime and parseInputLocation are shared by
 * the connection and board paths.
 */
package de.talnolor.android

import androidx.fragment.app.FragmentActivity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import de.talnolor.app.AppSettingsManager
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.navigationactions.CombinedConnectionDeparture
import de.talnolor.app.menu.navigationactions.MobilityMap
import de.talnolor.app.menu.navigationactions.StationTable
import de.talnolor.app.menu.navigationactions.TicketShop
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.utils.AppUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.TalnolorProductsUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.async
import talnolor.ActionRunnable
import talnolor.ApplicationContextRef
import talnolor.CancelListener
import talnolor.FeatureFlags
import talnolor.TalnolorAppConfig
import talnolor.TalnolorDateTime
import talnolor.TalnolorViewHost
import talnolor.InstanceHolder
import talnolor.createStationTableHandler
import talnolor.StationTableParams
import talnolor.LoadingCancelListener
import talnolor.LocationLookupTask
import talnolor.MapPlannerConfiguration
import talnolor.ModuleDataSource
import talnolor.MultiTaskRunnable4
import talnolor.RequestParams
import talnolor.ScreenFactory
import talnolor.ScreenRequest
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean

/**
 * This handler handles parsing parameters from the link and starting respective screens. you
 * should only use subclasses.
 */
abstract class DeepLinkHandler(
    val activity: ComponentActivity, val navigationStack: TalnolorViewHost,
    val navigationHost: ModuleDataSource, val uri: Uri
) {
    var dialog: AlertDialog? = null
    /**
     * The activity itself, so strings and dialogs built from context use the activity's resources.
     */
    val context: Context = activity

    /**
     * Returns true when the link was taken over; a subclass decides which handler below runs.
     */
    abstract fun handleLink(): Boolean

    ///////////////////////////////////////////////////////////////////////////////
    //RECON
    ///////////////////////////////////////////////////////////////////////////////
    open fun handleReconRequest(
        method: String,
        parameters: HashMap<String, String?>
    ): Boolean {
        // Only "recon" and "storageRecon" give params; any other method leaves it null and returns
        // false before any dialog is shown.
        var params: RequestParams? = null
        if ("recon" == method) {
            val ctx = parameters["ctx"]
            params = RequestParams.fromContext(ctx)
        } else if ("storageRecon" == method) {
            val storageId = parameters["storageId"]
            // storageRecon starts from an empty request that carries only the storage id.
            params = RequestParams(null, null, null)
            params.storageId = storageId
        }
        if (params == null) {
            return false
        }
        // The dialog's cancel listener gets this token.
        val cancelToken = ApplicationContextRef(context)
        val dialogBuilder = AlertDialog.Builder(activity)
        dialogBuilder.setMessage(R.string.haf_push_load_connection)
        dialogBuilder.setOnCancelListener(LoadingCancelListener(cancelToken))
        // The dialog step runs on the UI thread and is waited for before the background thread is
        // started.
        AppUtils.runOnUiThreadAndWait(
            ActionRunnable(
                this,
                dialogBuilder,
                2
            )
        )
        // Returns true as soon as the thread is started; the rebuilt connection arrives later.
        Thread(MultiTaskRunnable4(this, params, 2)).start()
        return true
    }

    /**
     * Fills only the ends left null by the caller, from link keys S/Z (name), SID/ZID, SADR/ZADR,
     * SPOI/ZPOI and SKOORD/ZKOORD with SX/SY or ZX/ZY, then builds RequestParams and shows the
     * connection screen.
     */
    open fun startConnectionSearch(
        parameters: HashMap<String, String?>,
        start: Location?,
        dest: Location?,
        via: Array<Location?>?
    ): Boolean {
        var dest = dest
        var start = start
        var via = via
        var type: Int
        if (dest == null) {
            // Named destination: a station unless ZADR is "1" (address) or else ZPOI is "1" (POI).
            // parseQueryParameters stores an empty Z as null, which makes z!! throw.
            if (parameters.containsKey("Z")) {
                val z = parameters["Z"]
                type = Location.TYP_STATION
                if ("1" == parameters["ZADR"]) {
                    type = Location.TYP_ADRESSE
                } else if ("1" == parameters["ZPOI"]) {
                    type = Location.TYP_POI
                }
                dest = Location(z!!)
                dest.setStationNumberIfValid(parameters["ZID"])
                dest.type = type
                dest.isToRefine = true
            } else if ("1" == parameters["ZKOORD"] && !TalnolorAppConfig.instance.isPositionInputDisabled) {
                val x = parameters["ZX"]!!.toInt()
                val y = parameters["ZY"]!!.toInt()
                var name:String?
                if (parameters.containsKey("ZNAME")) {
                    name = parameters["ZNAME"]
                } else {
                    // GeoPoint takes y first, then x.
                    name = StringUtils.formatCoordinates(context, GeoPoint(y, x))
                }

                dest = Location(name!!)
                dest.x = x
                dest.y = y
                dest.type = Location.TYP_COORDINATE
            }
        }
        if (start == null) {
            if (parameters.containsKey("S")) {
                val s = parameters["S"]
                type = Location.TYP_STATION
                if ("1" == parameters["SADR"]) {
                    type = Location.TYP_ADRESSE
                } else if ("1" == parameters["SPOI"]) {
                    type = Location.TYP_POI
                }
                start = Location(s!!)
                start.setStationNumberIfValid(parameters["SID"])
                start.type = type
                start.isToRefine = true
            } else if ("1" == parameters["SKOORD"] && !TalnolorAppConfig.instance.isPositionInputDisabled) {
                val x = parameters["SX"]!!.toInt()
                val y = parameters["SY"]!!.toInt()
                var name:String?
                if (parameters.containsKey("SNAME")) {
                    name = parameters["SNAME"]
                } else {
                    name = StringUtils.formatCoordinates(
                        context, GeoPoint(
                            y,
                            x
                        )
                    )


                }
                start = Location(name!!)
                start.x = x
                start.y = y
                start.type = Location.TYP_COORDINATE
            }
            // With no S and no SKOORD, start becomes the current position; if position input is
            // disabled, start stays null.
            if (start == null && !TalnolorAppConfig.instance.isPositionInputDisabled) {
                start = Location()
                start.name = context.getString(R.string.haf_current_position)
                start.type = Location.TYP_CURRENT_POS
            }
        }
        // No vias are read when the configured maximum is 0. A single V fills slot 0; otherwise
        // V1, V2 and so on fill slots in order.
        if (via == null && TalnolorAppConfig.instance.getMaxVias() > 0) {
            via = arrayOfNulls(TalnolorAppConfig.instance.getMaxVias())
            if (parameters.containsKey("V")) {
                val vi = parameters["V"]
                via[0] = Location(vi!!)
                via[0]!!.isToRefine = true
            } else if (parameters.containsKey("V1")) {
                var i = 1
                // With a maximum of 2 and V1, V2, V3 given: V1 goes to slot 0, i=2 passes and V2
                // goes to slot 1, then i=3 exceeds 2, so V3 is dropped.
                do {
                    val vi = parameters["V$i"]
                    via[i - 1] = Location(vi!!)
                    via[i - 1]!!.isToRefine = true
                    i++
                } while (parameters.containsKey("V$i") && i <= TalnolorAppConfig.instance.getMaxVias())
            }
        }
        var products: String? = null
        if (parameters.containsKey(productsKey)) {
            // The bitmask as the request's decimal product set: 5 gives "5".
            products = TalnolorProductsUtils.getProductSetAsString(parameters[productsKey]!!.toInt())
        }

        //journey options
        var bicycleCarriage = false
        var directConnection = false
        var wheelchairPossible = false
        var lowCost = false
        // `and` binds tighter than `!=`, so each test is (val and bit) != 0. Bit 1 is direct, 2
        // bicycle, 4 wheelchair, 8 low cost; for example 6 sets bicycle and wheelchair.
        if (parameters.containsKey("journeyOptions")) {
            val `val` = parameters["journeyOptions"]!!.toInt()
            bicycleCarriage = `val` and 2 != 0
            directConnection = `val` and 1 != 0
            wheelchairPossible = `val` and 4 != 0
            lowCost = `val` and 8 != 0
        }
        // -1 marks "not given"; only a given value is set as an option.
        var minChangeTime = -1
        if (parameters.containsKey("minChangeTime")) {
            minChangeTime = parameters["minChangeTime"]!!.toInt()
        }
        // Null when the link has neither date nor time.
        var date = parseDateTime(parameters)
        var departure = true
        if (parameters.containsKey("timeSel")) {
            // Only "arrive" switches to arrival; any other value keeps departure.
            if ("arrive" == parameters["timeSel"]) {
                departure = false
            }
        }
        var mode = 0
        if (parameters.containsKey("mode")) {
            // A non-numeric mode is ignored and stays 0. Mode 1 sets offline and mode 2 sets
            // reverse.
            try {
                mode = parameters["mode"]!!.toInt()
            } catch (e: Exception) {
            }
        }
        // Auto-start needs the "start" key and both ends. A current-position start counts as
        // present.
        val startSearch =
            parameters.containsKey("start") && dest != null && start != null
        //start direkt
        if (parameters.containsKey("cluster")) { //handle connection group
            val config = TalnolorAppConfig.instance
            val clusterId = parameters["cluster"]
            // The cluster id is stored only when connectionGroupMode is not 1 and the persist flag
            // is on; otherwise the key has no effect.
            if (config.connectionGroupMode != 1 && config.getBoolean(
                    "CONNECTION_GROUPS_PERSIST_SELECTED_GROUP",
                    false
                )
            ) {
                AppSettingsManager.getInstance().setSelectedGroupId(clusterId)
            }
        }

        val request = RequestParams(start, dest, date)
        request.departure = departure
        // Slots up to the configured maximum are cleared first, so slots not given by the link
        // stay null.
        for (i in 0 until TalnolorAppConfig.instance.getMaxVias()) {
            request.vias[i] = null
        }
        if (via != null) {
            for (i in via.indices) {
                request.vias[i] = via[i]
            }
        }
        request.setProducts(products)
        if (minChangeTime != -1) {
            request.setOption("minChangeTime", minChangeTime, false)
        }
        request.setOption("bicycleCarriage", bicycleCarriage, false)
        request.setOption("directConnection", directConnection, false)
        request.setOption("wheelchair", wheelchairPossible, false)
        request.setOption("lowCost", lowCost, false)
        request.reverse = mode == 2


        val screenRequest = ScreenFactory.Builder()
        screenRequest.pendingRequest = request
        screenRequest.configuration.autoStartSearch = startSearch
        screenRequest.configuration.offline = mode == 1
        // A missing or current-position start gets flag 100; otherwise a missing destination gets
        // 200; with both ends set, no flag is set.
        if (start == null || start.type == Location.TYP_CURRENT_POS) {
            screenRequest.setFlags(100)
        } else if (dest == null) {
            screenRequest.setFlags(200)
        }
        screenRequest.showInNavigation(navigationStack, true)
        return true
    }


    /**
     * Query key whose integer value is read as the product bitmask in startConnectionSearch.
     */
    abstract val productsKey: String

    ///////////////////////////////////////////////////////////////////////////////
    //MAP
    ///////////////////////////////////////////////////////////////////////////////
    open fun handleLocationId(parameters: HashMap<String, String?>): Boolean {
        val locationId =
            parameters["locationId"]
        val zoomPosition: ZoomPositionBuilder?
        if (locationId != null) {
            val ctx = ApplicationContextRef(context)
            // Shared by the cancel listener and the lookup task, so a cancel is seen by the task.
            val dialogCanceled = AtomicBoolean(false)
            val progressDialogBuilder = AlertDialog.Builder(context)


            progressDialogBuilder.setView(R.layout.haf_view_progress_indeterminate)
            progressDialogBuilder.setCancelable(true)
            progressDialogBuilder.setOnCancelListener(
                CancelListener(dialogCanceled, ctx))
            // The shown dialog goes to the ScreenRequest callback together with this handler.
            val progressDialog = progressDialogBuilder.show()
            async(
                LocationLookupTask(
                    this,
                    locationId,
                    ctx,
                    dialogCanceled
                ),
                ScreenRequest(this, progressDialog, 0)
            )
            return true
        } else {
            // Missing X/Y (NullPointerException) or non-numeric X/Y (NumberFormatException) gives
            // no zoom position, and the map opens without a target.
            zoomPosition = try {
                buildZoomPosition(parameters)
            } catch (e: NullPointerException) {
                null
            } catch (e: NumberFormatException) {
                null
            }
        }
        return showMap(zoomPosition, null)
    }

    /**
     * A zoom position takes priority over preselectLocation. The map planner is used when
     * MAP_PLANNER is on; otherwise the mobility map is used. This returns false only when that map
     * has no navigation action.
     */
    fun showMap(
        zoomPosition: ZoomPositionBuilder?,
        preselectLocation: Location?
    ): Boolean {
        val appConfig = TalnolorAppConfig.instance
        if (appConfig.getBoolean("MAP_PLANNER", false)) {
            val mapPlannerConfig = MapPlannerConfiguration()
            if (zoomPosition != null) {
                mapPlannerConfig.positionToZoom = zoomPosition
            } else if (preselectLocation != null) {
                mapPlannerConfig.locationToShow = preselectLocation
                mapPlannerConfig.showLocationAnimating = true
            }
            val builder = ScreenFactory.Builder(mapPlannerConfig)
            builder.show(navigationStack)
        } else {
            val navigationAction = NavigationActionProvider.getAction("mobilitymap")
            if (navigationAction == null) {
                UiUtils.showToast(context, R.string.haf_interapp_map_no_map, Toast.LENGTH_LONG)
                return false
            }
            // Requires the activity to be a FragmentActivity, or the cast throws.
            val mapViewModel = MapViewModel.create(
                activity as FragmentActivity, null,
                MapScreen.createArguments("mobilitymap")
            )
            if (zoomPosition != null) {
                mapViewModel.setZoomPosition(zoomPosition)
            } else if (preselectLocation != null) {
                mapViewModel.select(preselectLocation, true, true)
            } else {
                // With neither target, the earlier map state is cleared and the map zooms to the
                // current position.
                mapViewModel.clear()
                mapViewModel.setZoomPosition(ZoomPositionBuilder().setZoomCurrentPosition(true))
            }
            navigationStack.updateState(MobilityMap)
        }
        return true
    }

    /**
     * Uses only the point: NAME, or the current-position text if it is absent, names the location,
     * but the bounds come from X and Y. Missing X/Y throws NullPointerException and non-numeric
     * X/Y throws NumberFormatException.
     */
    fun buildZoomPosition(parameters: HashMap<String, String?>): ZoomPositionBuilder {
        val locationName =
            parameters["NAME"]
        var zoomToLocation = Location(
            locationName ?: context.getString(R.string.haf_current_position),
            Integer.parseInt(parameters["X"]!!),
            Integer.parseInt(parameters["Y"]!!)
        )
        return ZoomPositionBuilder().setBoundsValue(zoomToLocation.getPoint())
    }

    /**
     * The input is always typed as a station and marked for refining. inputID is applied through
     * setStationNumberIfValid. An empty input value is null, so input!! throws.
     */
    open fun parseInputLocation(parameters: Map<String, String?>): Location? {
        var inputLocation:Location? = null
        if (parameters.containsKey("input")) {
            val input = parameters["input"]
            val type = Location.TYP_STATION
            inputLocation = Location(input!!)
            inputLocation.setStationNumberIfValid(parameters["inputID"])
            inputLocation.type = type
            inputLocation.isToRefine = true
        }
        return inputLocation
    }

    /**
     * Returns null only when both date and time are absent. Fields not given keep the
     * TalnolorDateTime() defaults.
     */
    open fun parseDateTime(parameters: HashMap<String, String?>): TalnolorDateTime? {
        if (!parameters.containsKey("date") && !parameters.containsKey("time")) {
            return null
        }
        val dateTime = TalnolorDateTime()
        if (parameters.containsKey("date")) {
            // Expects day.month.year; fewer than three parts throws. A year below 100 gets 2000
            // added; a year of 100 or more is used as given.
            val date = parameters["date"]!!.split("\\.".toRegex()).toTypedArray()
            dateTime.setField(Calendar.DAY_OF_MONTH, date[0].toInt())
            dateTime.setField(Calendar.MONTH, date[1].toInt())
            val year = date[2].toInt()
            dateTime.setField(Calendar.YEAR, if (year < 100) year + 2000 else year)
        }
        if (parameters.containsKey("time")) {
            // Expects hour:minute with at least two parts.
            val time = parameters["time"]!!.split("\\:".toRegex()).toTypedArray()
            dateTime.setField(Calendar.HOUR_OF_DAY, time[0].toInt())
            dateTime.setField(Calendar.MINUTE, time[1].toInt())
        }
        return dateTime
    }

    /**
     * @return whether the parameters name an input location and ask to start directly
     */
    open fun hasJourneyInput(parameters: HashMap<String, String?>): Boolean {
        return parameters.containsKey("start") && (parameters.containsKey("input") || parameters.containsKey(
            "stationId"
        ))
    }

    open fun openConnectionSearch(parameters: HashMap<String, String?>): Boolean {
        // Subclasses may override parseInputLocation, so this call can include a blocking station
        // lookup.
        val input = parseInputLocation(parameters)
        var date: TalnolorDateTime? = parseDateTime(parameters)
        var isDeparture = true
        // Arrival boards always get a date, falling back to a fresh TalnolorDateTime(). Departures
        // may keep null.
        if (parameters.containsKey("boardType")) {
            if ("arr" == parameters["boardType"]) {
                isDeparture = false
                if (date == null) {
                    date = TalnolorDateTime()
                }
            }
        }
        // Auto-start requires "start" and an input or stationId key, whatever the lookup returned.
        val startSearch = hasJourneyInput(parameters)
        // The navigation runs on the UI thread (a universal link gets here on a worker thread).
        AppUtils.runOnUiThreadAndWait(Runnable {
            if (TalnolorAppConfig.instance.isCombinedConnDepartureEnabled) {
                navigationStack.updateState(CombinedConnectionDeparture)
            } else {
                navigationStack.updateState(StationTable)
            }
            // The handler is created inside the UI-thread block, after the navigation state has
            // been switched.
            val search = InstanceHolder.getInstance().createStationTableHandler(
                activity,
                navigationStack,
                activity
            )
            val details = StationTableParams(input, date, isDeparture)
            search.showTable(details, startSearch)
        })
        return true
    }

    companion object {
        /**
         * converts the query parameter values of the uri into a map
         */
        fun parseQueryParameters(uri: Uri): HashMap<String, String?> {
            val parameters: HashMap<String, String?> = HashMap()
            // Each name is stored once, with the first value from getQueryParameter. An empty
            // value is stored as null, so containsKey is true while the value is null, and callers
            // that use !! on such a key throw.
            for (name in uri.queryParameterNames!!) {
                val value = uri.getQueryParameter(name)
                if (TextUtils.isEmpty(value)) {
                    parameters[name] = null
                } else {
                    parameters[name] = value
                }
            }
            return parameters
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    //Ticket-Link
    ///////////////////////////////////////////////////////////////////////////////
    open fun handleTicketLink(method: String): Boolean {
        // Needs feature flag 3 and a registered TicketEosConnector; otherwise it returns false and
        // nothing is shown.
        if (FeatureFlags.isEnabled(3)) {
            val ticketEosConnector =
                FeatureFlags.getService(TicketEosConnector::class.java)
            if (ticketEosConnector != null) {
                navigationStack.updateState(TicketShop)
                // Only "ticketList" opens the list; any other method opens the tickets screen at
                // the TICKETS_SHOW_SCREEN page, which defaults to 1.
                if ("ticketList" == method) {
                    ticketEosConnector.showTicketListScreen(activity, false)
                } else {
                    val ticketsPageId =
                        TalnolorAppConfig.instance.preferences
                            .getInt("TICKETS_SHOW_SCREEN", 1)
                    ticketEosConnector.showTicketsScreen(activity, ticketsPageId)
                }
                return true
            }
        }
        return false
    }
}
