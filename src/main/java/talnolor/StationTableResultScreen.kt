/*
 * Shows a departure or arrival station board, picked by an argument, as a pull-to-refresh list.
 * onAttach makes sure the LocationDetailsViewModel holds a StationTableViewModel for this
 * direction, building one from the view model's request params and the stored request time if none
 * exists. onCreateView wires the list adapter, the refresh gesture, the offline search button and
 * observers on the countdown mode, the grouped mode and the board source. Between onResume and
 * onPause a coroutine runs keepRefreshingOnline on the IO dispatcher. The refreshing and
 * reloadPending flags decide together whether refresh starts a search and whether the spinner
 * shows.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.stationtable.R
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Location
import de.talnolor.tracking.Webbug
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class StationTableResultScreen : EditTextBinding() {

    /**
     * While null, refresh starts no search.
     */
    var stationTableResult: StationTableViewModel? = null
    /**
     * When set, the next refresh only clears it and updates the spinner instead of searching, and
     * while set the spinner stays hidden.
     */
    var reloadPending = false
    /** Set once the list's "more" button was pressed. */
    var moreRequested = false
    var lastUpdateTime: Long = 0
    /**
     * Read from the arguments on first access; a missing key gives false.
     */
    val isDeparture: Boolean by lazy { requireArguments().getBoolean(ARG_IS_DEPARTURE) }
    val contextHolder: Lazy<StationTableContext> = lazy { StationTableContext(requireContext()) }

    val viewModel: LocationDetailsViewModel by lazy { LocationDetailsViewModel.createFromScreen(requireActivity(), this) }


    lateinit var stationList: RecyclerView
    lateinit var adapter: StationTableResultAdapter

    var refreshing = false
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    var connectionDateText: TextView? = null

    var emptyView: TextView? = null

    var offlineText: TextView? = null


    var countdownEnabled = false

    var groupedEnabled = false
    /**
     * The last mode string sent to tracking; onResume clears it so the current mode is reported
     * again.
     */
    private var lastTrackedOverview: String? = null

    private var resumed = false
    /**
     * Assigned in onResume and cancelled in onPause, so onPause relies on onResume having run
     * first.
     */
    private lateinit var onlineRefreshJob: Job

    var viewNavigator: JourneyStopCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewNavigator = NavigationProvider.instance.createJourneyStopCallback(provideTalnolorViewNavigation())

        // A board model is built only while this direction's source is empty, so an existing one
        // is kept.
        if ((if (isDeparture) viewModel.departuresSource else viewModel.arrivalsSource).value == null) {
            val arguments = requireArguments()
            // Only a positive time becomes a request time: createArguments stores -1 for a null
            // time, which gives null here.
            val requestTime = arguments.getLong(ARG_REQUEST_TIME, -1)
            val stationTableRequestParams = StationTableParams(viewModel.requestParams)
            stationTableRequestParams.setRequestTime(if (requestTime > 0) TalnolorDateTime(requestTime) else null, false)
            stationTableRequestParams.isDeparture = isDeparture
            val result = StationTableViewModel(
                    stationTableRequestParams,
                    viewModel.getApplication(),
                    viewModel.viewModelScope,
                    viewModel.displayCount,
                    viewModel.count,
                    viewModel.countdownEnabledSource,
                    viewModel.offlineOnly
            )
            // The params' direction was just set from isDeparture, so this stores the result in
            // this screen's own source.
            if (stationTableRequestParams.isDeparture) {
                viewModel.departuresSource.value = result
            } else {
                viewModel.arrivalsSource.value = result
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.haf_screen_stationtable_result, container, false) as ViewGroup
        // empty view:
        emptyView = view.findViewById<TextView>(R.id.list_empty)?.apply { movementMethod = LinkMovementMethod.getInstance() }

        // Pull to refresh works only if the config allows it and the search method is not OFFLINE.
        swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_stations)?.also { refreshLayout ->
            refreshLayout.isEnabled = MainConfig.instance.isPullToRefreshEnabled() && isOnline
            refreshLayout.setOnRefreshListener(StationRefreshListener(this, 1))
            SwipeRefreshLayoutUtils.setSwipeRefreshColors(refreshLayout)

        }
        offlineText = view.findViewById(R.id.text_offline)

        connectionDateText = view.findViewById(R.id.text_connection_date)
        view.findViewById<TextView>(R.id.button_search_offline)?.also {
            it.setOnClickListener(ViewClickListener(this, 4))
            // The button is shown or gone following viewModel.countdownEnabled.
            BindingUtils.bindVisibleOrGone(it, viewLifecycleOwner, viewModel.countdownEnabled)
        }

        // station list:

        adapter = StationTableResultAdapter(requireContext(), viewLifecycleOwner, isDeparture, DispatchingClickListener2(this, 6), StationTableJourneyCallback(this, 7))
        stationList = view.findViewById<RecyclerView>(R.id.list_station).also { it.adapter = adapter }

        viewModel.countdownMode.observe(viewLifecycleOwner, ChangeObserver4(this, 3))
        viewModel.groupedMode.observe(viewLifecycleOwner, GroupedModeObserver(this, 9))
        connectionDateText?.let { BindingUtils.bindVisibleOrGone(it, viewLifecycleOwner, viewModel.groupedMode) }

        (if (isDeparture) viewModel.departuresSource else viewModel.arrivalsSource).observe(viewLifecycleOwner, StationBoardObserver(this, 0))
        return view
    }

    override fun onPause() {
        super.onPause()
        onlineRefreshJob.cancel()
    }

    override fun onResume() {
        super.onResume()
        // The job is kept so onPause can cancel the loop when the screen leaves the foreground.
        onlineRefreshJob = lifecycleScope.launch {
            withContext(Dispatchers.IO) { keepRefreshingOnline() }
        }
        lastTrackedOverview = null
        trackOverview()
    }

    /**
     * Calls are serialized on this instance, so the check and reset of reloadPending cannot
     * interleave with another refresh.
     */
    @Synchronized
    fun refresh() {
        Webbug.trackEvent("stationboard-request-triggered", Webbug.Param("type", "refresh"))
        // A pending reload is consumed without a search; otherwise a search starts only while no
        // refresh is running, preferring online data.
        if (reloadPending) {
            reloadPending = false
            updateRefreshing()
        } else if (!refreshing) {
            stationTableResult?.startSearch(TalnolorDataTypes.SearchMode.ONLINE_PREFERRED)
        }
    }

    fun trackOverview() {
        // Each `if (x) 0 == 0 else false` equals x. For example, grouped on and countdown off
        // gives "grouped + bytime".
        val overview = (if (if (groupedEnabled) 0 == 0 else false) "grouped" else "chronological") +
                " + " +
                if (if (countdownEnabled) 0 == 0 else false) "countdown" else "bytime"
        // An event is sent only when the mode string differs from the last one reported.
        if (overview != lastTrackedOverview) {
            lastTrackedOverview = overview
            Webbug.trackEvent("stationboard-overview-displayed", Webbug.Param("type", overview))
        }
    }

    /** After a change of the time or grouped mode: the rows show it and the overview is tracked. */
    fun updateViews() {
        adapter.notifyDataSetChanged()
        trackOverview()
    }

    fun updateRefreshing() {
        // For example, refreshing with a reload pending hides the spinner; refreshing alone shows
        // it.
        swipeRefreshLayout?.isRefreshing = (if (refreshing) 0 == 0 else false) && !reloadPending
    }

    companion object {
        private const val ARG_IS_DEPARTURE = "ARG_IS_DEPARTURE"
        private const val ARG_REQUEST_PARAMS = "ARG_REQUEST_PARAMS"
        private const val ARG_REQUEST_TIME = "ARG_REQUEST_TIME"
        private const val ARG_OFFLINE_ONLY_REQUEST = "ARG_OFFLINE_ONLY_REQUEST"
        private const val ARG_COUNTDOWN_ENABLED = "ARG_COUNTDOWN_ENABLED"
        private const val ARG_GROUPED_ENABLED = "ARG_GROUPED_ENABLED"
        /**
         * The setting is in seconds and defaults to 0; it is read once when the companion is
         * initialized, so 30 becomes 30000.
         */
        var refreshIntervalMs = MainConfig.instance.settings.getInt("STATIONTABLE_AUTO_REFRESH_INTERVAL", 0) * 1000L
        /**
         * Evaluated once at companion initialization, so later changes to the search method are
         * not seen.
         */
        val isOnline = MainConfig.instance.searchMethod != MainConfig.SearchMethod.OFFLINE

        /**
         * A null time is stored as -1L, which onAttach reads back as "no request time".
         */
        fun createArguments(isDeparture: Boolean, location: Location, time: TalnolorDateTime?, countdownEnabled: Boolean, groupedEnabled: Boolean, offlineOnly: Boolean): Bundle {
            return bundleOf(
                    ARG_IS_DEPARTURE to isDeparture,
                    ARG_REQUEST_PARAMS to StationTableParams(location, time, isDeparture).serialize(),
                    ARG_REQUEST_TIME to if (time == null) -1L else time.mutableDateTime.millis,
                    ARG_OFFLINE_ONLY_REQUEST to offlineOnly,
                    ARG_COUNTDOWN_ENABLED to countdownEnabled,
                    ARG_GROUPED_ENABLED to groupedEnabled)
        }
    }
}
