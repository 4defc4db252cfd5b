/*
 * Shows push subscriptions as a list of six sections and turns taps on their items into dialogs,
 * requests and screen changes. onCreate gets three view models and builds each Section from a
 * header, an add label, a supplier of one SubscriptionListViewModel list and its own callbacks
 * object. onCreateView binds the adapter, the global pause switch and pull-to-refresh, and
 * observes the model's lists and flags. onResume registers the model's broadcast receiver and
 * refreshes; onPause unregisters it. Activating one section clears all others through
 * resetOtherSections, and handleUpdatedSections records the selected item as the model's
 * pendingUpdate.
 */
package talnolor

import android.app.Application
import android.content.DialogInterface
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.switchmaterial.SwitchMaterial

import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.menu.navigationactions.News
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.putRequestParams
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.material.SwipeRefreshLayoutUtils

open class PushSubscriptionsFragment : HostFragment() {

    lateinit var rootView: View

    /**
     * Bound to the main looper, so anything posted here runs on the main thread after the current
     * callback returns; SyncDelegate.onError relies on this to touch the toast and the pause flag
     * from a server callback.
     */
    val handler = Handler(Looper.getMainLooper())

    lateinit var viewModel: SubscriptionListViewModel
    lateinit var scopeViewModel: PushEditViewModel
    lateinit var activityViewModel: TicketOfferViewModel

    lateinit var adapter: SectionAdapter
    var globalPauseSwitch: SwitchMaterial? = null
    lateinit var subscriptionList: RecyclerView
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Holds the sections bound to the adapter in onCreateView; setSectionSelected adds sections
     * here in sectionComparator order and removes them again.
     */
    lateinit var selectedSections: SectionListModel.ConnectionItemState

    /**
     * One Section per subscription kind, each built in onCreate from a header string, an add label
     * (null only for regions), a supplier of the view model list it shows, its callbacks and a
     * fixed index from 0 to 5.
     */
    lateinit var tripAlarmSection: Section<AboWithEvents>
    lateinit var commuterAlarmSection: Section<AboWithEvents>
    lateinit var reminderSection: Section<AlarmType>
    lateinit var journeyAlarmSection: Section<AboWithEvents>
    lateinit var regionSection: Section<AboWithEvents>
    lateinit var rssSection: Section<ChannelItem>

    /**
     * Decides where setSectionSelected places a newly added section inside selectedSections.
     */
    val sectionComparator: Comparator<SectionListModel.ConnectionItemState> = SectionOrder.DEFAULT

    override fun onCreate(savedInstanceState: Bundle?) {
        // The ticket offer model is shared with the activity through requireActivity(), while the
        // next two are scoped to this fragment.
        activityViewModel = ViewModelProvider(requireActivity())[TicketOfferViewModel::class.java]
        viewModel = talnolorViewModelProvider(this)[SubscriptionListViewModel::class.java]
        scopeViewModel = talnolorViewModelProvider(this)[PushEditViewModel::class.java]
        super.onCreate(savedInstanceState)

        // Registers this fragment for results sent under the subscription-complete key;
        // FragmentResultHandler receives them.
        FragmentResultManager.register(
            "pushSubscriptionListScreen.subscriptionComplete",
            this,
            FragmentResultHandler(this, 2)
        )

        // Must be set here because it is lateinit and onCreateView binds it to the adapter.
        selectedSections = SectionListModel.ConnectionItemState(0)

        // The supplier lambda reads viewModel.singleAbos only when the section calls it, not when
        // the section is built.
        tripAlarmSection = Section(
            requireContext().getString(de.talnolor.spf.R.string.haf_header_single_push),
            requireContext().getString(de.talnolor.spf.R.string.haf_push_add_trip_alarm),
            { viewModel.singleAbos },
            TripAlarmSectionCallbacks(),
            0
        )

        commuterAlarmSection = Section(
            requireContext().getString(de.talnolor.spf.R.string.haf_header_interval_push),
            requireContext().getString(de.talnolor.spf.R.string.haf_push_add_commuter_alarm),
            { viewModel.intervalAbos },
            CommuterAlarmSectionCallbacks(),
            1
        )

        reminderSection = Section(
            requireContext().getString(de.talnolor.spf.R.string.haf_header_reminder),
            requireContext().getString(de.talnolor.spf.R.string.haf_push_add_reminder),
            { viewModel.subscriptions },
            ReminderSectionCallbacks(),
            2
        )

        // Regions pass null as the add label, unlike the other five sections.
        regionSection = Section(
            requireContext().getString(de.talnolor.spf.R.string.haf_header_regions),
            null,
            { viewModel.regionAbos },
            RegionSectionCallbacks(),
            3
        )

        journeyAlarmSection = Section(
            requireContext().getString(de.talnolor.spf.R.string.haf_header_journey_push),
            requireContext().getString(de.talnolor.spf.R.string.haf_push_add_journey_alarm),
            { viewModel.journeyAbos },
            JourneySectionCallbacks(),
            4
        )

        rssSection = Section(
            requireContext().getString(de.talnolor.spf.R.string.haf_header_rss_push),
            requireContext().getString(de.talnolor.spf.R.string.haf_push_add_rss_push),
            { viewModel.rssAbos },
            RssSectionCallbacks(),
            5
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_subscriptions, container, false)
        globalPauseSwitch = rootView.findViewById(de.talnolor.spf.R.id.push_global_pause_switch)
        // The switch is shown only when the setting reads false; true is passed as the fallback,
        // so the switch stays hidden unless the setting says otherwise.
        ViewUtils.setVisible(globalPauseSwitch, !AppSettings.instance.getBoolean("PUSH_HIDE_GLOBAL_PUSH_PAUSE", true))
        swipeRefreshLayout = rootView.findViewById(de.talnolor.spf.R.id.swipe_refresh)
        // Pull-to-refresh is enabled only when the app setting allows it; the refresh listener is
        // still attached at the end of this method.
        swipeRefreshLayout.isEnabled = AppSettings.instance.isPullToRefreshEnabled
        SwipeRefreshLayoutUtils.setSwipeRefreshColors(swipeRefreshLayout)
        subscriptionList = rootView.findViewById(de.talnolor.spf.R.id.list_subscriptions)

        activityViewModel.isLoading.observe(viewLifecycleOwner, DispatchObserver(this, 0))

        // The adapter gets the list's scrollToPosition so it can move the list to a position on
        // its own.
        adapter = SectionAdapter(subscriptionList::scrollToPosition)
        subscriptionList.adapter = adapter
        // Binds the shared selectedSections, so sections added or removed through
        // setSectionSelected appear in this adapter.
        adapter.bind(selectedSections, false)
        adapter.registerAdapterDataObserver(SectionDataObserver(this))

        // Each data list and each has-flag below gets its own observer instance; the same observer
        // class is reused with different numbers, such as ListObserver with 1, 2 and 0.
        viewModel.singleAbos.observe(viewLifecycleOwner, ListObserver(this, 1))

        viewModel.intervalAbos.observe(viewLifecycleOwner, PausedObserver(this, 1))

        viewModel.regionAbos.observe(viewLifecycleOwner, SwitchingObserver(this, 1))

        viewModel.journeyAbos.observe(viewLifecycleOwner, PushSubscriptionsObserver(this, 1))

        viewModel.rssAbos.observe(viewLifecycleOwner, DispatchObserver(this, 2))

        viewModel.subscriptions.observe(viewLifecycleOwner, FlagObserver(this, 1))

        viewModel.hasSingleAbos.observe(viewLifecycleOwner, ListObserver(this, 2))

        viewModel.hasIntervalAbos.observe(viewLifecycleOwner, PausedObserver(this, 2))

        viewModel.hasRegionAbos.observe(viewLifecycleOwner, FlagObserver(this, 0))

        viewModel.hasJourneyAbos.observe(viewLifecycleOwner, ListObserver(this, 0))

        viewModel.hasSubscriptions.observe(viewLifecycleOwner, PausedObserver(this, 0))

        viewModel.hasRssAbos.observe(viewLifecycleOwner, SwitchingObserver(this, 0))

        // These observers also follow the view lifecycle and stop when the view is destroyed.
        viewModel.loadState.observe(viewLifecycleOwner, PushSubscriptionsObserver(this, 0))

        // Copied into a local val so the null check smart-casts; globalPauseSwitch is a nullable
        // var.
        val pauseSwitch = globalPauseSwitch
        // Maps the pause flag to the switch label through ConfigMapper.PAUSE_ALARMS_TEXT; the cast
        // gives bindTextResource the LiveData element type it expects.
        val pauseText = LiveDataTransformations.map(viewModel.isGlobalPaused, ConfigMapper.PAUSE_ALARMS_TEXT) as androidx.lifecycle.LiveData<de.talnolor.utils.Text>
        if (pauseSwitch != null) {
            BindingUtils.bindTextResource(pauseSwitch, viewLifecycleOwner, pauseText)
        }
        val pauseCompoundButton = globalPauseSwitch
        val isGlobalPaused = viewModel.isGlobalPaused
        if (pauseCompoundButton != null) {
            // Binds the switch's checked state to isGlobalPaused, which is also observed
            // separately on the next line.
            BindingUtils.bindCompoundButton(pauseCompoundButton, viewLifecycleOwner, isGlobalPaused)
        }
        viewModel.isGlobalPaused.observe(viewLifecycleOwner, DispatchObserver(this, 1))
        val noSubscriptionsView = rootView.findViewById<View>(de.talnolor.spf.R.id.push_text_no_subscriptions)
        val anyAbos = viewModel.anyAbos
        if (noSubscriptionsView != null) {
            // The no-subscriptions text is visible or gone according to anyAbos.
            BindingUtils.bindVisibleOrGone(noSubscriptionsView, viewLifecycleOwner, anyAbos)
        }

        swipeRefreshLayout.setOnRefreshListener(RefreshListener(this, 3))
        return rootView
    }

    override fun onResume() {
        super.onResume()
        val model = viewModel
        val broadcastManager = LocalBroadcastManager.getInstance(model.getApplication<Application>())
        val receiver = model.createReceiver()
        // A fresh receiver is made on every resume and stored in the model so onPause can
        // unregister that exact instance; the filter admits only the UPDATE_UI action.
        broadcastManager.registerReceiver(receiver, IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_UI"))
        model.receiver = receiver
        Webbug.trackScreen(requireActivity(), "pushcenter-main")
        // Runs on every resume, so coming back to the screen reloads the lists.
        viewModel.refresh(true)
    }

    override fun onPause() {
        super.onPause()
        val model = viewModel
        val broadcastManager = LocalBroadcastManager.getInstance(model.getApplication<Application>())
        // Reads the receiver stored by onResume; the field is cleared afterwards, so a second
        // pause without a resume finds null and skips unregistering.
        val receiver = model.receiver
        if (receiver != null) {
            broadcastManager.unregisterReceiver(receiver)
        }
        model.receiver = null
    }

    /**
     * Shared handling for the four sections whose items are AboWithEvents; each cast throws
     * ClassCastException if a section hands over another type. Subclasses supply onEditClicked,
     * and two of them wrap onAddClicked.
     */
    abstract inner class SectionCallbacks : Section.Callbacks {

        val fragment: PushSubscriptionsFragment
            get() = this@PushSubscriptionsFragment

        override fun onToggleClicked(item: Any) {
            val abo = (item as AboWithEvents).abo
            val actions = PushAboActions(abo, null)
            // prepareRequest reports back through AboActionCallback, which also receives the
            // actions object.
            actions.prepareRequest(requireContext(), AboActionCallback(this, actions, 4))
        }

        override fun onItemClicked(item: Any) {
            val abo = (item as AboWithEvents).abo
            val actions = PushAboActions(abo, null)
            val ctx = requireActivity()
            // Opens the subscription's detail screen through the fragment's viewNavigator.
            actions.openDetails(ctx, viewNavigator)
        }

        override fun onDeleteClicked(item: Any) {
            val abo = item as AboWithEvents
            val text = requireActivity().getString(de.talnolor.spf.R.string.haf_text_push_delete_abo)
            // Posting defers the delete confirmation until the click handling has returned.
            handler.post(ChannelTaskRunnable(this@PushSubscriptionsFragment, text, abo.abo, 3))
        }

        override fun onSecondaryActionClicked(item: Any) {
            val abo = (item as AboWithEvents).abo
            // The abo is handed to a PushAboRunnable that runs through runWhenAttached.
            runWhenAttached(PushAboRunnable(this@PushSubscriptionsFragment, abo, 0))
        }

        override fun onAddClicked() {
            // Trip, commuter, region and journey sections all reach this same ScreenFactory add
            // flow; trip and commuter first track an event.
            ScreenFactory.Builder().show(viewNavigator)
        }

        override fun onItemsAdded(items: List<SubscriptionListItem<*>>) {
            // Adds each item to the adapter and stores a selected one as pendingUpdate.
            handleUpdatedSections(items)
        }

        override fun onSelectionCleared(section: Section<*>) {
            // After this, the next updateSection call passes null to Section.update.
            viewModel.pendingUpdate = null
        }

        override fun onSectionActivated(section: Section<*>) {
            // Clears the other five sections, so only the activated one keeps its selection.
            resetOtherSections(this@PushSubscriptionsFragment, section)
        }
    }

    inner class TripAlarmSectionCallbacks : SectionCallbacks() {
        override fun onAddClicked() {
            Webbug.trackEvent("pushcenter-tripalarm-add-pressed")
            super.onAddClicked()
        }

        override fun onEditClicked(item: Any) {
            val abo = (item as AboWithEvents).abo
            // Trip and journey edits pass 1 to TripAlarmAddRunnable, while commuter edits pass 0.
            runWhenAttached(TripAlarmAddRunnable(this@PushSubscriptionsFragment, abo, 1))
        }
    }

    /**
     * Ties a loading dialog to an action: cancelling the dialog cancels the request through
     * callback, every outcome hides the loading indicator, and errors also show a toast.
     */
    inner class LoadingDialogListener(val callback: CancelToken?) : ActionCallback, DialogInterface.OnCancelListener {
        override fun onCancel(di: DialogInterface) {
            callback?.cancel()
            hideLoading()
        }

        override fun onComplete() {
            hideLoading()
        }

        override fun onError(message: CharSequence) {
            hideLoading()
            UiUtils.showToast(context, message)
        }

        override fun onLoadingStarted() {
            // Posted rather than run directly, so CallbackClearer runs on the main thread after
            // onLoadingStarted returns.
            handler.post(CallbackClearer(this@PushSubscriptionsFragment, this, 12))
        }
    }

    inner class CommuterAlarmSectionCallbacks : SectionCallbacks() {
        override fun onAddClicked() {
            Webbug.trackEvent("pushcenter-commuteralarm-add-pressed")
            super.onAddClicked()
        }

        override fun onEditClicked(item: Any) {
            val abo = (item as AboWithEvents).abo
            runWhenAttached(TripAlarmAddRunnable(this@PushSubscriptionsFragment, abo, 0))
        }
    }

    /**
     * Receives the ConnectionDetailsLoader result started by a reminder tap and opens
     * ConnectionDetailsScreen.
     */
    inner class ConnectionLoadCallback : ConnectionDetailsLoader.Callback {

        override fun onConnectionLoaded(connection: Connection?, requestParams: RequestParams?) {
            hideLoading()
            val activity = requireActivity()
            val arguments = Bundle()
            // Request params go into the arguments only when present; a null connection still
            // opens the screen, but no view model is told which connection to show.
            if (requestParams != null) {
                arguments.putRequestParams("de.talnolor.arguments.details.requestParams", requestParams)
            }
            val screen = ConnectionDetailsScreen()
            screen.arguments = arguments
            if (connection != null) {
                // Reuses a scope already in the arguments, otherwise asks the screen for one, then
                // writes it back so the screen and the call below use the same scoped view model.
                var viewModelScope = screen.requireArguments().getString("de.talnolor.planner.overview.viewmodel_scope")
                if (viewModelScope == null) {
                    viewModelScope = screen.talnolorViewModelScope()
                }
                val screenArguments = screen.requireArguments()
                screenArguments.putString("de.talnolor.planner.overview.viewmodel_scope", viewModelScope)
                // The screen's overview model depends on whether connection groups are enabled
                val modelClass = if (screenArguments.getBoolean("de.talnolor.planner.overview.enable_groups")) GroupedConnectionOverviewViewModel::class.java else DefaultConnectionOverviewViewModel::class.java
                // The connection is selected in the scoped model before the screen is shown.
                scopedViewModelProvider(activity, screen, viewModelScope)[modelClass]
                    .selectConnection(connection, null)
            }
            (viewNavigator as ScreenNavigation).show(screen, Push, ScreenNavigation.FLAG_PUSH)
        }

        override fun onLoadFailed() {
            hideLoading()
            // Shows a general load-failed message; no reason from the loader reaches the user.
            showError(resources.getString(de.talnolor.spf.R.string.haf_push_load_failed))
        }
    }

    /**
     * Implements the callbacks directly because reminder items are AlarmType, not
     * AboWithEvents.
     */
    inner class ReminderSectionCallbacks : Section.Callbacks {
        override fun onAddClicked() {
            Webbug.trackEvent("pushcenter-hoponoffalarm-add-pressed")
            ScreenFactory.Builder().show(viewNavigator)
        }

        override fun onToggleClicked(item: Any) {
            val reminder = item as AlarmType
        }

        override fun onItemClicked(item: Any) {
            val reminder = item as AlarmType
            // The loading dialog is posted, so it runs only after this method returns, while
            // loadConnection is called right away; cancelling the dialog reaches the loader
            // through ReloaderCancelListener.
            val loader = ConnectionDetailsLoader(requireContext(), reminder)
            val ctx = requireContext()
            val text = resources.getString(de.talnolor.spf.R.string.haf_push_load_connection)
            val cancelListener = ReloaderCancelListener(loader)
            handler.post(ConnectionLoadRunnable(this@PushSubscriptionsFragment, ctx, text, cancelListener))
            loader.loadConnection(ConnectionLoadCallback())
        }

        override fun onDeleteClicked(item: Any) {
            val reminder = item as AlarmType
            val text = requireContext().getString(de.talnolor.spf.R.string.haf_text_push_delete_reminder)
            // Reminders use the same ChannelTaskRunnable as the other deletes, with their own text
            // and 4.
            handler.post(ChannelTaskRunnable(this@PushSubscriptionsFragment, text, reminder, 4))
        }

        override fun onSecondaryActionClicked(item: Any) {
            val reminder = item as AlarmType
        }

        override fun onEditClicked(item: Any) {
            val reminder = item as AlarmType
            runWhenAttached(ReminderTaskRunnable(this@PushSubscriptionsFragment, reminder, 14))
        }

        override fun onItemsAdded(items: List<SubscriptionListItem<*>>) {
            handleUpdatedSections(items)
        }

        override fun onSelectionCleared(section: Section<*>) {
            viewModel.pendingUpdate = null
        }

        override fun onSectionActivated(section: Section<*>) {
            resetOtherSections(this@PushSubscriptionsFragment, section)
        }
    }

    /**
     * Behaves like LoadingDialogListener in every method, including posting CallbackClearer with
     * 12.
     */
    inner class CancellableDialogListener(val callback: CancelToken?) : ActionCallback, DialogInterface.OnCancelListener {
        override fun onCancel(di: DialogInterface) {
            callback?.cancel()
            hideLoading()
        }

        override fun onComplete() {
            hideLoading()
        }

        override fun onError(message: CharSequence) {
            hideLoading()
            UiUtils.showToast(context, message)
        }

        override fun onLoadingStarted() {
            handler.post(CallbackClearer(this@PushSubscriptionsFragment, this, 12))
        }
    }

    inner class RegionSectionCallbacks : SectionCallbacks() {

        override fun onEditClicked(item: Any) {
            val abo = (item as AboWithEvents).abo
            // Region sections keep the shared add, toggle and delete handling; only editing
            // differs, through ActionRunnable with 11.
            runWhenAttached(ActionRunnable(this@PushSubscriptionsFragment, abo, 11))
        }
    }

    inner class JourneySectionCallbacks : SectionCallbacks() {

        override fun onEditClicked(item: Any) {
            val abo = (item as AboWithEvents).abo
            runWhenAttached(TripAlarmAddRunnable(this@PushSubscriptionsFragment, abo, 1))
        }
    }

    /**
     * Channel items are ChannelItem, so this class implements Section.Callbacks directly, as
     * ReminderSectionCallbacks does.
     */
    inner class RssSectionCallbacks : Section.Callbacks {
        override fun onAddClicked() {
            Webbug.trackEvent("pushcenter-newsalarm-add-pressed")
            // Adding a news alarm opens NewsScreen under the News navigation action instead of the
            // ScreenFactory flow.
            val settingsScreen = NewsScreen()
            (viewNavigator as ScreenNavigation).show(settingsScreen, News, 12)
        }

        override fun onToggleClicked(item: Any) {
            val channel = item as ChannelItem
        }

        override fun onItemClicked(item: Any) {
            // Opens the feed for the tapped channel's id as a pushed screen with no navigation
            // action.
            val channel = item as ChannelItem
            (viewNavigator as ScreenNavigation).show(
                NewsFeedFragment.Factory.newInstance(channel.channel.id),
                null,
                ScreenNavigation.FLAG_PUSH
            )
        }

        override fun onDeleteClicked(item: Any) {
            val channel = item as ChannelItem
            val text = getString(de.talnolor.spf.R.string.haf_text_push_delete_abo)
            // Passes the inner channel object to ChannelTaskRunnable, not the ChannelItem wrapper.
            handler.post(ChannelTaskRunnable(this@PushSubscriptionsFragment, text, channel.channel, 5))
        }

        override fun onSecondaryActionClicked(item: Any) {
            val channel = item as ChannelItem
        }

        override fun onEditClicked(item: Any) {
            val channel = item as ChannelItem
        }

        override fun onItemsAdded(items: List<SubscriptionListItem<*>>) {
            handleUpdatedSections(items)
        }

        override fun onSelectionCleared(section: Section<*>) {
            viewModel.pendingUpdate = null
        }

        override fun onSectionActivated(section: Section<*>) {
            resetOtherSections(this@PushSubscriptionsFragment, section)
        }
    }

    /**
     * Learns how switching the global pause went on the server ([cancelToken] is the request's
     * session). A failure is shown and the switch goes back to the state stored.
     */
    inner class SyncDelegate(val cancelToken: CancelToken, val callback: PushCallback?) : PushCallback {
        override fun onSuccess() {
            callback?.onSuccess()
        }

        override fun onError(message: CharSequence) {
            callback?.onError(message)
            handler.post {
                UiUtils.showToast(context, message)
                viewModel.isGlobalPaused.value = viewModel.isGlobalPaused.value != true
            }
        }
    }

    /**
     * Adds items in order; when several are selected, the last one wins. For example, items A
     * (selected), B and C (selected) leave pendingUpdate as C.
     */
    fun handleUpdatedSections(items: List<SubscriptionListItem<*>>) {
        for (item in items) {
            adapter.addItem(item)
            if (item.selected) {
                viewModel.pendingUpdate = item
            }
        }
    }

    /**
     * Hands the section its new list, which may be null or hold nulls, along with the pending item
     * recorded by handleUpdatedSections.
     */
    fun <T> updateSection(section: Section<T>, items: List<T?>?) {
        section.update(items, viewModel.pendingUpdate)
    }

    fun setSectionSelected(selected: Boolean, section: Section<*>) {
        // Adding happens under a lock on the state and places the section by sectionComparator;
        // removal calls notifyChanged only when removeChild reports the section was present.
        if (selected) {
            val state = selectedSections
            val comparator = sectionComparator
            synchronized(state) {
                state.add(section, 0, comparator)
            }
        } else {
            val state = selectedSections
            if (state.removeChild(section)) {
                state.notifyChanged()
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun resetOtherSections(fragment: PushSubscriptionsFragment, section: Section<*>?) {
            if (section !== fragment.tripAlarmSection) {
                fragment.tripAlarmSection.clear()
            }
            if (section !== fragment.commuterAlarmSection) {
                fragment.commuterAlarmSection.clear()
            }
            if (section !== fragment.regionSection) {
                fragment.regionSection.clear()
            }
            if (section !== fragment.journeyAlarmSection) {
                fragment.journeyAlarmSection.clear()
            }
            if (section !== fragment.reminderSection) {
                fragment.reminderSection.clear()
            }
            if (section !== fragment.rssSection) {
                fragment.rssSection.clear()
            }
        }
    }
}
