/*
 * Shows events as a list and, on phones, as a map instead, with a date picker and a category
 * filter overlay. Date, filter and loaded events live in an EventViewModel shared through the
 * activity's view-model store, and a change of date or filter reloads the events. Each new event
 * list refills the list adapter and replaces the event overlay on the map. Two menu actions switch
 * between list and map, and mapShown keeps the mode so a recreated view restores it. While
 * resumed, the screen flattens the app bar and, if category filtering is enabled, requests event
 * group data the server info state lacks.
 */
package talnolor

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope

import de.talnolor.android.events.R
import de.talnolor.app.MainConfig
import de.talnolor.events.EventFilterBar
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest_ServerInfo
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.EventResourceProvider
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.observeEvent

import java.util.Calendar

import org.joda.time.DateTime

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

public class EventOverviewScreen : TalnolorScreen() {
    private var mapContainer: View? = null
    /**
     * Scoped to the activity, not to this fragment, so date, filter and events outlive this view
     * and are shared with other screens of the same activity.
     */
    val viewModel: EventViewModel by createViewModelLazy(EventViewModel::class, {
        requireActivity().viewModelStore
    }, {
        requireActivity().defaultViewModelProviderFactory
    })
    /**
     * Built on first use, which needs the fragment to be attached, since requireActivity throws
     * otherwise.
     */
    val mapViewModel: MapViewModel by lazy {
        val mapActivity = requireActivity()
        MapViewModel.forScreen(
            mapActivity, this,
            EventMapScreen.createArguments(mapActivity, false)
        )
    }
    private var eventList: CustomListView? = null
    /**
     * Both actions are assigned in init; updateMenuVisibility keeps at most one of them visible,
     * and neither on tablets.
     */
    private val mapMenuAction: MenuAction
    private val listMenuAction: MenuAction
    var mapScreen: MapScreen? = null
    /**
     * True while the map replaces the list; it is kept across onDestroyView, so onCreateView can
     * show the map again.
     */
    private var mapShown = false
    var filterBar: EventFilterBar? = null
    private var parentPanel: AppBar? = null
    /**
     * Holds the app bar's elevation as read in onCreateView; onResume sets the elevation to zero,
     * and this value is put back in onPause and when the list action closes the map.
     */
    private var panelAlpha = 0f
    var dateButton: Button? = null
    private var filterButton: Button? = null
    /**
     * Closing the filter bar hides the whole overlay; choosing a category only relabels the filter
     * button and its spoken description, while the filter itself is applied by
     * CategorySelectListener.
     */
    private val categorySelectListener: EventFilterBar.OnCategorySelectListener = object : EventFilterBar.OnCategorySelectListener {
        override fun onClose() {
            setFiltersVisible(false)
        }

        override fun onCategorySelected(categoryName: String) {
            filterButton?.let {
                it.text = categoryName
                it.contentDescription = requireContext().getString(R.string.haf_descr_events_filter, categoryName)
            }
        }
    }
    private var filtersVisible = false
    private var filterContainer: RelativeLayout? = null
    private var blackBackground: View? = null
    private var scrollView: ScrollView? = null
    var mapOverlay: EventOverlay? = null

    /**
     * mapShown is already false here, as it is declared above, so the final call shows the map
     * action on phones and neither action on tablets.
     */
    init {
        mapMenuAction = addSimpleMenuAction(
            R.string.haf_show_map,
            R.drawable.haf_action_map,
            MenuAction.PRIORITY_HIGHEST
        ) {
            showMapFragment()
        }.setVisible(false)
        listMenuAction = addSimpleMenuAction(
            R.string.haf_show_list,
            R.drawable.haf_action_list,
            MenuAction.PRIORITY_HIGHEST
        ) {
            // Back to the list: hide the map, restore the saved app bar elevation and show the
            // list; the map fragment itself stays in its container.
            mapShown = false
            if (mapContainer != null) {
                mapContainer!!.visibility = View.GONE
                parentPanel?.setElevation(panelAlpha)
            }
            if (eventList != null) {
                eventList!!.visibility = View.VISIBLE
            }
            updateMenuVisibility()
        }.setVisible(false)
        updateMenuVisibility()
    }

    override fun supportsNavigationDrawer(): Boolean = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setTitle(R.string.haf_nav_title_events)
    }

    @Override
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The shared view model may already hold a date from an earlier visit; only when none is
        // set does it get a new TalnolorDateTime().
        if (viewModel.date.value == null) {
            viewModel.setDate(TalnolorDateTime())
        }
        // Only a DialogActivityRef activity supplies an app bar; otherwise parentPanel stays null
        // and every elevation change is skipped.
        val parentTalnolorActivity = requireActivity() as? DialogActivityRef
        parentPanel = parentTalnolorActivity?.getAppBar()
        if (parentPanel != null) {
            panelAlpha = parentPanel!!.getElevation()
        }
        val root = inflater.inflate(R.layout.haf_screen_event_overview, container, false) as ViewGroup
        scrollView = root.findViewById(R.id.scroll_view_events)
        val adapter = EventAdapter(context)
        eventList = root.findViewById(R.id.list_events)
        eventList?.setAdapter(adapter)
        viewModel.events.observe(viewLifecycleOwner, { pagedList ->
            adapter.submitList(pagedList)
            adapter.notifyDataSetChanged()
            // The events go on the map in place of the old ones; the flyout of their place lists them.
            mapViewModel.removeFromMap(mapOverlay)
            // The new overlay becomes the map view model's event provider and is the one removed
            // on the next list or in onDestroyView.
            mapOverlay = EventOverlay(pagedList).also { mapViewModel.eventProvider = it; mapViewModel.addToMapAsync(it) }
        })
        viewModel.reloadEvent.observeEvent(viewLifecycleOwner) {
            scrollView?.scrollTo(0, 0)
        }
        viewModel.mergedError.observe(viewLifecycleOwner, { errorMessage ->
            adapter.restricted = viewModel.filter != null
            adapter.setError(errorMessage)
        })
        viewModel.loading.observe(viewLifecycleOwner, { state ->
            adapter.setLoadingState(state)
        })
        // Negative positions are ignored; otherwise the current event list is read with !!, so a
        // click needs a loaded list.
        eventList?.setOnItemClickListener { _, _, position ->
            if (position >= 0) {
                val currentItem = viewModel.events.value!![position]
                mapViewModel.selectEvent(currentItem)
            }
        }
        filterContainer = root.findViewById(R.id.view_event_filter_container)
        filterBar =
            root.findViewById(R.id.view_event_filter)
        filterBar?.run {
            setOnFilterChangeListener(CategorySelectListener())
            setCategorySelectListener(categorySelectListener)
            // The bar starts from the filter kept in the view model, so a recreated view shows the
            // earlier choice.
            setFilter(viewModel.filter)
        }
        // Whenever the event groups from EventResourceProvider change, the view model's filter is
        // handed to the bar again.
        EventResourceProvider(requireContext()).groups.observe(viewLifecycleOwner, {
            filterBar?.run {
                setFilter(viewModel.filter)
            }
        })
        mapContainer = root.findViewById(R.id.fragment_map)
        dateButton = root.findViewById(R.id.button_date)
        filterButton = root.findViewById(R.id.button_event_filter)
        dateButton?.setOnClickListener {
            // Calendar.MONTH counts from zero like the picker's month, so the stored date's fields
            // pass to init unchanged.
            val datePicker = DatePicker(requireContext())
            viewModel.date.value?.run {
                val startYear = get(Calendar.YEAR)
                val startMonth = get(Calendar.MONTH)
                val startDay = get(Calendar.DATE)
                datePicker.init(startYear, startMonth, startDay, null)
            }
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.haf_date)
                .setView(datePicker)
                .setPositiveButton(R.string.haf_ok) { _, _ ->
                    viewModel.setDate(
                        TalnolorDateTime(
                            DateTime(datePicker.year, datePicker.month + 1, datePicker.dayOfMonth, 0, 0)
                        )
                    )
                }
                .setNegativeButton(R.string.haf_cancel, null)
                .show()
        }
        // The label follows every date set in the view model, shown in the device's long date
        // format.
        viewModel.date.observe(viewLifecycleOwner, { calendar ->
            calendar?.run {
                dateButton?.text = DateFormat.getLongDateFormat(requireContext()).format(toDateTime().toDate())
            }
        })
        if (filterButton != null) {
            // With EVENT_CATEGORY_FILTER_ENABLED off in MainConfig (it defaults to on), the filter
            // button is hidden and the overlay cannot be opened from it.
            if (MainConfig.getInstance().getBoolean(
                    "EVENT_CATEGORY_FILTER_ENABLED", true)
            ) {
                filterButton!!.run {
                    setOnClickListener {
                        setFiltersVisible(!filtersVisible)
                    }
                    // Built from the button's text at this moment; onCategorySelected rebuilds it
                    // whenever the label changes.
                    contentDescription = requireContext().getString(R.string.haf_descr_events_filter, this.text)
                }
            } else {
                filterButton!!.visibility = View.GONE
            }
        }
        blackBackground = root.findViewById(R.id.opts_blackbg)
        // Tapping the background view behind the filter overlay closes the overlay.
        blackBackground?.setOnClickListener {
            setFiltersVisible(false)
        }
        // Restores the map mode when the view is recreated while the map was shown.
        if (mapShown) {
            showMapFragment()
        }
        return root
    }

    @Override
    override fun onDestroyView() {
        super.onDestroyView()
        // Takes this screen's overlay off the map when the view goes, so its events do not stay
        // there.
        mapViewModel.removeFromMap(mapOverlay)
    }

    @Override
    override fun onPause() {
        super.onPause()
        if (parentPanel != null) {
            // Undoes the zero elevation set in onResume.
            parentPanel!!.setElevation(panelAlpha)
        }
    }

    @Override
    override fun onResume() {
        super.onResume()
        if (parentPanel != null) {
            parentPanel!!.setElevation(0.0f)
        }
        // Runs off the main thread and sends a request only when category filtering is enabled and
        // ServerInfoState has no event group config yet.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                if (MainConfig.getInstance().getBoolean(
                        "EVENT_CATEGORY_FILTER_ENABLED", true)
                ) {
                    val snap = ServerInfoState.eventGroupConfig.value
                    if (snap == null) {
                        val properties = ArrayList<String>()
                        val context = requireContext()
                        val resources = context.resources
                        val requestBuilder = HciRequestFactory(
                            AppUtils.getHciVersion(),
                            resources.getString(de.talnolor.common.R.string.haf_config_language_key3),
                            ConfigUtils.getClient(),
                            ConfigUtils.getAuth(),
                            ConfigUtils.getExtension(context)
                        )
                        // The request asks only for event groups: content style template, regions,
                        // con groups and map layer config are switched off and the property list
                        // is empty.
                        val serverInfo = HCIServiceRequest_ServerInfo()
                        serverInfo.setGetContentStyleTpl(false)
                        serverInfo.setGetProperties(ArrayList(properties))
                        serverInfo.setGetRegions(false)
                        serverInfo.setGetConGroups(false)
                        serverInfo.setGetEventGroups(true)
                        serverInfo.setGetMapLayerConfig(false)
                        val request = requestBuilder.createRequest(
                            serverInfo,
                            HCIServiceMethod.SERVER_INFO
                        )
                        withContext(Dispatchers.IO) {
                            // The response goes to the request factory's result handler together
                            // with the context.
                            requestBuilder.resultHandler.processServerInfo(HciCommunicator(context).executeSuspend(request), context)
                        }
                    }
                }
            }
        }
        // Counted as the list screen on every resume, even when the map is shown; showMapFragment
        // counts the map separately.
        Webbug.trackScreen(requireActivity(), "events-main-list")
    }

    /**
     * Shows or hides the four parts of the filter overlay together and records the state the
     * filter button toggles.
     */
    fun setFiltersVisible(visible: Boolean) {
        // Hide the event list from accessibility services while the filter overlay is shown.
        scrollView?.importantForAccessibility = if (visible) View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS else View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
        ViewUtils.setVisible(blackBackground, visible)
        filterButton?.isSelected = visible
        ViewUtils.setVisible(filterContainer, visible)
        ViewUtils.setVisible(filterBar, visible)
        filtersVisible = visible
    }

    /**
     * On phones the overview's own event map is made on first use. On tablets (the map stands
     * beside the list) mapScreen stays null: then this does nothing, the list stays visible and
     * mapShown stays false.
     */
    fun showMapFragment() {
        if (mapScreen == null && !AppUtils.isTabletLayout) {
            mapScreen = EventMapScreen.newOverviewInstance(requireContext())
        }
        if (mapScreen != null) {
            if (mapContainer != null) {
                // The map lives in the child fragment manager inside mapContainer; replace leaves
                // a single map there, and commit applies the change asynchronously.
                val manager = childFragmentManager
                val transaction = manager.beginTransaction()
                transaction.setReorderingAllowed(true)
                transaction.replace(mapContainer!!.id, mapScreen!!)
                transaction.commit()
                mapContainer!!.visibility = View.VISIBLE
            }
            if (eventList != null) {
                eventList!!.visibility = View.GONE
            }
            mapShown = true
            updateMenuVisibility()
            Webbug.trackScreen(requireActivity(), "events-main-map")
        }
    }

    /**
     * Phones show exactly one action, the one leading away from the current mode; tablets show
     * neither.
     */
    private fun updateMenuVisibility() {
        mapMenuAction.setVisible(!AppUtils.isTabletLayout && !mapShown)
        listMenuAction.setVisible(!AppUtils.isTabletLayout && mapShown)
    }

    /**
     * Handles a category chosen in the filter bar: stores it in the view model, reloads the events
     * and may drop the map selection.
     */
    private inner class CategorySelectListener : EventFilterBar.OnFilterChangeListener {
        override fun onFilterChanged(categoryName: String) {
            var addOverlay = false
            Webbug.trackEvent("events-category-selected")
            viewModel.filter = categoryName
            // The filter is applied when the events are loaded, so they are loaded again.
            viewModel.date.value?.let { viewModel.setDate(it) }
            // Check, if selected event is not in list any more
            val selectedStation = mapViewModel.getEventOverlay()
            if (selectedStation != null) {
                val events = selectedStation.getEvents()
                if (events != null) {
                    // addOverlay becomes true only when the overlay has events and none of them is
                    // at the current station's location, and then the selection is cleared; with
                    // no overlay or no events it stays.
                    addOverlay = events.none {
                        it.location == mapViewModel.currentStation.value?.location
                    }
                }
            }
            if (addOverlay) {
                mapViewModel.clearSelection()
            }
        }
    }

    companion object {
        /** The index of the first entry of the event list. */
        const val DEFAULT_INDEX = 0
    }
}
