/*
 * Shows one journey's stops in a RecyclerView, with header, footer and header-info list adapters
 * built from message mappings around the stop rows. onCreate reads the journey and the stop from
 * JSON arguments, and onCreateView inflates the layout, builds the adapter through initAdapter and
 * wires pull-to-refresh to reload. reload marks the fragment as loading and asks
 * JourneyDetailsProvider for fresh data, which answers through the loading callbacks; these post
 * their view updates to the UI thread. The loading and loadFailed flags are shared by these paths
 * and decide what the header and the subscribe button show. onResume and onPause start and stop
 * the adapter's timer, so the adapter must already exist from onCreateView.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.app.MainConfig
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.Journey
import de.talnolor.data.Stop
import de.talnolor.data.callbacks.LoadDataCallback
import de.talnolor.ui.view.JourneyDirectionView
import de.talnolor.ui.view.QuickactionView
import de.talnolor.ui.view.ConnectionOverviewHeaderView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.MemoryLeakFragmentCounter
import de.talnolor.utils.StyledLineResourceProvider
import de.talnolor.utils.UiUtils
import de.talnolor.utils.material.SwipeRefreshLayoutUtils

/**
 * The fragment is its own load callback and its own stop click listener; bindAdapterListeners
 * hands `this` to the adapter.
 */
open class JourneyDetailsFragment : TalnolorScreen(), LoadDataCallback, JourneyLoadedCallback, JourneyDetailsAdapter.StopClickListener {

    interface Callback

    interface StopSelectionListener {
        fun onStopSelected(stop: Stop, view: View)
    }

    /**
     * Fragment-scoped; openOptions writes the selected journey and its stop range here before it
     * shows the options screen.
     */
    lateinit var navigationViewModel: NavigationViewModel

    /**
     * The stop to scroll to; scrollToStop matches it against the adapter's stops by location only.
     */
    var stop: Stop? = null

    lateinit var mapHost: TabletMapHost

    lateinit var recyclerView: RecyclerView

    var adapter: JourneyDetailsAdapter? = null

    /**
     * reload and openOptions dereference this with !!, so they need a journey to be set.
     */
    var journey: Journey? = null

    var stopSelectionListener: StopSelectionListener? = null

    lateinit var container: ViewGroup

    var directionView: JourneyDirectionView? = null

    var headerView: ConnectionOverviewHeaderView? = null

    var swipeRefreshLayout: SwipeRefreshLayout? = null

    var quickActions: MapQuickAction? = null

    /**
     * These are created in onCreate only when a journey exists; otherwise they stay null and are
     * passed to the adapter as null.
     */
    var headerAdapter: ViewListAdapter<AllStops>? = null

    var footerAdapter: ViewListAdapter<AllStops>? = null

    var headerInfoAdapter: ViewListAdapter<AllStops>? = null

    var textJourneySetPush: View? = null

    // true while a reload of the stop sequence is running
    var loading = false

    /** Whether the last load of the journey failed; the header then shows no error text of its own. */
    var loadFailed = false

    /**
     * Read from EXTRA_REFRESH_ALLOWED; an absent argument gives false, and pull-to-refresh then
     * stays off whatever the config says.
     */
    var refreshAllowed = false

    /** Whether the journey's map is shown with the details; [mapContainer] then holds it. */
    var mapEnabled = false

    var mapContainer: ViewGroup? = null

    /**
     * With neither key configured, both lookups default to true, so the map action is hidden: true
     * && !tablet && !true is false.
     */
    open inner class MapQuickAction : QuickactionView.ActionVisibility() {

        var config: MainConfig = TalnolorAppConfig.instance

        override fun isMapEnabled(): Boolean {
            return config.getBoolean("USE_MAPS", true) && !AppUtils.isTabletLayout && !config.getBoolean("JOURNEY_DETAILS_MAP_COMMAND", true)
        }

        override fun isPushEnabled(): Boolean {
            // journey!! is reached only after isContentReady() is true, which needs a non-null
            // stop sequence and so a non-null journey.
            return config.hasPushFlag(4) && (config.isJourneyPushEnabled(2) || config.isJourneyPushEnabled(1)) && isContentReady() && journey!!.isSubscribable
        }
    }

    open inner class MapClickListener : View.OnClickListener {

        override fun onClick(view: View) {
            // Only acts when the parent is a StopDetailFragment; otherwise the click does nothing.
            if (parentFragment is StopDetailFragment) {
                (parentFragment as JourneyDetailsScreen).showMap()
            }
        }
    }

    open inner class PushClickListener : View.OnClickListener {

        override fun onClick(view: View) {
            // A negative index makes openOptions cover the whole journey and pass the scope name
            // through arguments.
            openOptions(-1)
        }
    }

    init {
        // Runs on construction, so every instance is registered with the leak counter.
        MemoryLeakFragmentCounter.getInstance().add(this)
    }

    /**
     * Reuses an existing adapter and only swaps its upper and lower adapters. Without a journey it
     * returns before the adapter is set on the list, so onCreateView calls bindAdapterListeners
     * again on its own. Stops are pushed only when the sequence is loaded.
     */
    fun initAdapter() {
        val current = adapter
        if (current == null) {
            adapter = JourneyDetailsAdapter(activity, headerAdapter, footerAdapter)
        } else {
            current.upperAdapter = headerAdapter
            current.lowerAdapter = footerAdapter
        }
        val journey = journey ?: return
        adapter!!.lineResourceProvider = StyledLineResourceProvider.forDetails(requireContext(), journey)
        if (journey.hasStopSequenceLoaded()) {
            adapter!!.updateStops(getStopSequence())
        }
        recyclerView.adapter = adapter
        bindAdapterListeners()
    }

    /**
     * Each call installs new listener objects, replacing the previous ones, so it can run more
     * than once.
     */
    fun bindAdapterListeners() {
        val current = adapter
        if (current != null) {
            current.pushListener = PushClickListener()
            current.mapListener = MapClickListener()
            current.clickListener = this
            current.actionListener = StopActionListener(this, 12)
        }
        val textJourneySetPush = this.textJourneySetPush
        textJourneySetPush?.setOnClickListener(PushClickListener())
    }

    /**
     * These helpers post to the UI thread, so load callbacks can call them from any thread.
     */
    fun updateLoadingState() {
        AppUtils.runOnUiThread(UpdateLoadingStateTask(this, 0))
    }

    fun updateHeader() {
        AppUtils.runOnUiThread(ActionRunnable2(this, 21))
    }

    override fun onJourneyLoaded(journey: Journey) {
        AppUtils.runOnUiThread(ActionRunnable(this, journey, 16))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // A journey that is already set is kept; the argument is parsed only while the field
            // is null.
            if (args.getString("de.talnolor.ui.screen.JourneyDetailsFragment.EXTRA_JOURNEY") != null && journey == null) {
                journey = JsonSerializers.parseJourney(args.getString("de.talnolor.ui.screen.JourneyDetailsFragment.EXTRA_JOURNEY"))
            }
            if (args.getString("de.talnolor.ui.screen.JourneyDetailsFragment.EXTRA_STOP") != null && stop == null) {
                stop = JsonSerializers.parseStop(args.getString("de.talnolor.ui.screen.JourneyDetailsFragment.EXTRA_STOP"))
            }
            refreshAllowed = args.getBoolean("de.talnolor.ui.screen.JourneyDetailsFragment.EXTRA_REFRESH_ALLOWED")
        }
        // onDestroyView detaches this host, so it relies on onCreate having run.
        mapHost = TabletMapHosts.getTabletMapHost(this)
        navigationViewModel = ScopedViewModels.fragmentProvider(this).get(NavigationViewModel::class.java)
        if (journey != null) {
            val mapping = MessageMapping.getInstance(requireContext())
            headerAdapter = ViewListAdapter(requireContext(), mapping.messageMap["JourneyDetailsHeader"], getStopSequence())
            footerAdapter = ViewListAdapter(requireContext(), mapping.messageMap["JourneyDetailsFooter"], getStopSequence())
            headerInfoAdapter = ViewListAdapter(requireContext(), mapping.messageMap["JourneyDetailsHeaderInfo"], getStopSequence())
        }
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (nextAnim == 0) {
            return super.onCreateAnimation(transit, enter, nextAnim)
        }
        val loadAnimation = AnimationUtils.loadAnimation(activity, nextAnim)
        loadAnimation.setAnimationListener(object : Animation.AnimationListener {

            override fun onAnimationEnd(animation: Animation) {
                if (parentFragment is StopDetailFragment) {
                    (parentFragment as JourneyDetailsScreen).updateMenuVisibility()
                    (parentFragment as JourneyDetailsScreen).transitionAnimated = false
                }
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
        val animationSet = AnimationSet(true)
        animationSet.addAnimation(loadAnimation)
        return animationSet
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with attachToRoot false; the returned container is attached by the fragment
        // manager.
        container = inflater.inflate(de.talnolor.android.R.layout.haf_screen_journey_details_container, group, false) as ViewGroup
        recyclerView = container.findViewById(de.talnolor.android.R.id.rv_journey_details)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        initAdapter()
        val layout: SwipeRefreshLayout? = container.findViewById(de.talnolor.spf.R.id.swipe_refresh)
        swipeRefreshLayout = layout
        if (layout != null) {
            layout.setOnRefreshListener(this::reload)
            SwipeRefreshLayoutUtils.setSwipeRefreshColors(swipeRefreshLayout)
            // Needs both the global pull-to-refresh setting and refreshAllowed.
            swipeRefreshLayout!!.isEnabled = TalnolorAppConfig.instance.isPullToRefreshEnabled() && refreshAllowed
        }
        // Looked up from the root of the parent group, not from this layout; this is null when
        // there is no group.
        directionView = group?.rootView?.findViewById<JourneyDirectionView>(de.talnolor.spf.R.id.journey_details_head)
        val pushView: View? = container.findViewById(de.talnolor.spf.R.id.text_journey_set_push)
        textJourneySetPush = pushView
        if (pushView != null) {
            // Visibility is decided once here, from isContentReady() at creation time.
            updateSubscribeButton(pushView)
        }
        headerView = container.findViewById(de.talnolor.spf.R.id.connection_overview_summary_header)
        bindAdapterListeners()
        updateHeader()
        return container
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the list's adapter lets the destroyed view drop it, while the field keeps it
        // for reuse in initAdapter.
        mapHost.detach()
        recyclerView.adapter = null
    }

    override fun onLoadingComplete() {
        AppUtils.runOnUiThread(ViewUpdateTask(this, 10))
    }

    /**
     * The flags are set before the lifecycle check, so a failure is recorded even when the UI is
     * not touched. A toast appears only when stops were already shown and the fragment is visible.
     */
    override fun onLoadingError(error: LoadError) {
        loading = false
        loadFailed = true
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            return
        }
        val message = ErrorMessageFormatter.formatErrorForOutput(requireContext(), error)
        val current = adapter
        if (current != null) {
            current.errorText = message
        }
        if (getStopSequence() != null && isVisible) {
            UiUtils.showToast(context, message)
        }
        if (isAdded) {
            updateHeader()
        }
    }

    override fun onPause() {
        // The adapter exists from onCreateView; the timer is stopped here and started again in
        // onResume.
        adapter!!.perlUpdater.unsetTimer()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        updateLoadingState()
        adapter!!.perlUpdater.setTimer()
    }

    fun getStopSequence(): AllStops? {
        val journey = journey
        return journey?.allStops
    }

    /** Whether the stops of the journey are there, e.g. to show it on the map. */
    fun isDataAvailable(): Boolean = getStopSequence() != null

    /**
     * This is false during a reload, which hides the push action and the subscribe button until
     * the data is back.
     */
    open fun isContentReady(): Boolean {
        return !loading && getStopSequence() != null
    }

    /**
     * markLoading runs first so the header shows the loading state before the request starts;
     * results arrive through this fragment's callbacks.
     */
    open fun reload() {
        markLoading()
        val provider = JourneyDetailsProvider(requireContext())
        val journey = journey!!
        provider.loadJourney(journey, true, this)
    }

    /**
     * A linear search takes the first stop whose location equals the stored stop's location. It
     * returns with no stop or no match. For index 3 and an offset of 2 before the stop rows, it
     * scrolls to position 5.
     */
    fun scrollToStop() {
        var index = -1
        val stop = stop
        if (stop != null) {
            var i = 0
            while (i < adapter!!.stops.size) {
                if (adapter!!.stops[i].stop.location.equals(stop.location)) {
                    index = i
                    break
                }
                i++
            }
        }
        if (index < 0) {
            return
        }
        val position = index
        AppUtils.runOnUiThread(object : Runnable {

            override fun run() {
                // Stops exist but no rows are laid out yet; a one-shot layout listener removes
                // itself and runs the search again.
                if (adapter!!.stops.size > 0 && recyclerView.childCount == 0) {
                    // the list is not laid out yet, retry once it is
                    container.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                        override fun onGlobalLayout() {
                            container.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            scrollToStop()
                        }
                    })
                    return
                }
                recyclerView.layoutManager!!.scrollToPosition(adapter!!.offsetForViewType(6) + position)
            }
        })
    }

    fun updateSubscribeButton(view: View) {
        val config: MainConfig = TalnolorAppConfig.instance
        // The same condition as MapQuickAction.isPushEnabled; GONE also frees the button's space.
        if (config.hasPushFlag(4) && (config.isJourneyPushEnabled(2) || config.isJourneyPushEnabled(1)) && isContentReady() && journey!!.isSubscribable) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }

    open fun markLoading() {
        loading = true
        // Clearing the flag keeps an earlier error from showing during the new load.
        loadFailed = false
        updateHeader()
    }

    open fun openOptions(stopIndex: Int) {
        val viewModel = navigationViewModel
        val journey = journey!!
        viewModel.selectedJourney.value = journey
        viewModel.startIndex.value = 0
        val endIndex = viewModel.endIndex
        // The range runs from 0 to stopIndex, or to the last stop when stopIndex is negative; with
        // 10 stops that is 9.
        endIndex.value = if (stopIndex >= 0) stopIndex else journey.allStops.stopCount - 1
        val optionsFragment = AboBoardingFragment()
        // With a stop index, the options fragment gets its scope and view model directly;
        // otherwise it gets only the scope name through its arguments.
        if (stopIndex >= 0) {
            val activity = requireActivity()
            val navigator = viewNavigator
            val scopeName = ScopedViewModels.scopeName(this)
            optionsFragment.scopeName = scopeName
            optionsFragment.viewModel = ScopedViewModels.scopedProvider(activity, optionsFragment, scopeName).get(NavigationViewModel::class.java)
            (navigator as ScreenNavigation).showScreen(optionsFragment, ScreenNavigation.FLAG_PUSH)
        } else {
            val bundle = Bundle()
            bundle.putString("ScopedViewModels.scopeName", ScopedViewModels.scopeName(this))
            optionsFragment.arguments = bundle
            (viewNavigator as ScreenNavigation).showScreen(optionsFragment, ScreenNavigation.FLAG_PUSH)
        }
    }

    companion object {

        /**
         * Exposed as a static field for Java callers.
         */
        @JvmField
        val zoom: Int = 0
    }
}
