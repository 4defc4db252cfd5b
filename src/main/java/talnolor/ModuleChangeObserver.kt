package talnolor

import android.graphics.Bitmap
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.DiffUtil

import de.talnolor.app.MainConfig
import de.talnolor.app.menu.MainNavigationHandler
import de.talnolor.data.Location
import de.talnolor.home.view.HomeModuleActiveConnectionView
import de.talnolor.home.view.HomeModuleConnectionRequestView
import de.talnolor.home.view.HomeModuleCustomerLinkView
import de.talnolor.home.view.HomeModuleEosTicketsView
import de.talnolor.home.view.HomeModuleFavoriteConnectionsView
import de.talnolor.home.view.HomeModuleMapView
import de.talnolor.home.view.HomeModuleNearbyDeparturesView
import de.talnolor.home.view.HomeModuleNearbyPoiView
import de.talnolor.home.view.HomeModuleOneFieldSearchView
import de.talnolor.home.view.HomeModulePlannedConnectionsView
import de.talnolor.home.view.HomeModuleRssTabsView
import de.talnolor.home.view.HomeModuleShortcutsView
import de.talnolor.home.view.HomeModuleSimpleSearchView
import de.talnolor.home.view.HomeModuleTakeMeView
import de.talnolor.home.view.HomeModuleTicketLinkListView
import de.talnolor.home.view.HomeModuleView
import de.talnolor.location.LocationScreen
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.events.CameraEvent
import de.talnolor.spf.R
import de.talnolor.spf.ui.BookingStatusView
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.ComplexButton
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ClientInfoUtils
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.WebContentUtils
import de.talnolor.utils.isItTrue
import de.talnolor.utils.options.ManagePassengersDescriptionProvider

import java.util.LinkedList
import kotlin.math.abs

/**
 * One listener class serves many observed values. type selects how target and value are cast and
 * handled. A target of the wrong class fails with ClassCastException, and any type without its own
 * branch is treated as the return-trip date screen.
 */
class ModuleChangeObserver(val target: Any?, val type: Int): ValueChangedListener<Any?> {
    override fun onChanged(value: Any?) {

        when(type){
            1 -> {
                val target = target as LogResponseFragment
                val value = value as Bitmap?
                val flag = LogResponseFragment.requestCode
                // A null bitmap clears the image. Nothing happens while the image view is not
                // available.
                target.imageView.value?.let { imageView -> imageView.setImageBitmap(value) }
            }
            3 -> {
                val target = target as HomeModuleLoader
                val value = value as List<HomeModuleConfig>?
                val views = ArrayList<HomeModuleView>()
                if (value != null) {
                    // An equal list means nothing changed, so the existing views are kept and
                    // nothing is rebuilt or rebound. A null list does not return here: it falls
                    // through and clears every module.
                    if (value == target.currentModules) {
                        return
                    }
                    // Each configured module type gets its own view, wired to the home screen's helpers
                    for (module in value) {
                        // Dispatch is on the enum's declaration position, so reordering the module
                        // type enum changes which view each entry gets. An ordinal with no branch
                        // adds no view, and that module is silently left out.
                        when (module.type.ordinal) {
                            0 -> {
                                val view = HomeModuleTakeMeView(target.activity)
                                val navigation = target.screenNavigation
                                view.searchHandler = navigation
                                view.takeMeHandler = target.fragment
                                // takeMeThereView may be absent from the layout; then no item or edit
                                // listener is attached.
                                if (view.takeMeThereView != null) {
                                    val handler = TakeMeThereController3(view.context, navigation, target.fragment, 2)
                                    view.takeMeThereView.setListener(
                                        TakeMeItemListener(view, handler, 0),
                                        TakeMeEditListener(navigation),
                                        "homemodule"
                                    )
                                }
                                view.setCaption(module.caption.get(target.activity))
                                view.setModuleTrackingName(module.trackingName)
                                views.add(view)
                            }
                            1 -> {
                                val view = HomeModuleMapView(target.activity)
                                val activity = target.activity
                                view.activity = activity
                                view.dataProvider = target.screenNavigation
                                view.setCaption(module.caption.get(activity))
                                view.setModuleTrackingName(module.trackingName)
                                views.add(view)
                            }
                            2 -> {
                                val view: HomeModuleView = HomeModuleCustomerLinkView(target.activity)
                                view.setCaption(module.caption.get(target.activity))
                                view.setModuleTrackingName(module.trackingName)
                                views.add(view)
                            }
                            3 -> {
                                val view = HomeModuleNearbyDeparturesView(target.activity)
                                view.dataProvider = target.screenNavigation
                                view.productFilter = target.permissionSource
                                view.belongingContainer = target.fragment
                                view.setCaption(module.caption.get(target.activity))
                                view.setModuleTrackingName(module.trackingName)
                                views.add(view)
                            }
                            4 -> {
                                val view = HomeModuleFavoriteConnectionsView(target.activity)
                                val navigation = target.screenNavigation
                                view.belongingContainer = target.fragment
                                view.favoriteDataSource = navigation
                                view.setCaption(module.caption.get(target.activity))
                                view.setModuleTrackingName(module.trackingName)
                                views.add(view)
                            }
                            5 -> {
                                val view = HomeModuleConnectionRequestView(target.activity)
                                view.talnolorViewContainer = target.fragment
                                view.setCaption(module.caption.get(target.activity))
                                view.setModuleTrackingName(module.trackingName)
                                views.add(view)
                            }
                            6 -> {
                                val view = HomeModulePlannedConnectionsView(target.activity)
                                view.activity = target.activity
                                view.screenNavigator = target.screenNavigation
                                // The pages come from the adapter kept on the view; refresh shows them.
                                view.pagerAdapter = view.ConnectionsAdapter()
                                view.refresh()
                                view.setCaption(module.caption.get(target.activity))
                                view.setModuleTrackingName(module.trackingName)
                                views.add(view)
                            }
                            7 -> {
                                val view = HomeModuleOneFieldSearchView(target.activity)
                                val activity = target.activity
                                view.viewModelOwner = activity as HostActivity
                                view.hostActivity = target.searchLauncher
                                view.screenNavigator = target.screenNavigation
                                view.stateHolder = target.permissionSource
                                view.setCaption(module.caption.get(activity))
                                view.setModuleTrackingName(module.trackingName)
                                views.add(view)
                            }
                            8 -> {
                                val view = HomeModuleSimpleSearchView(target.activity)
                                view.searchHandler = target.screenNavigation
                                view.resultHandler = target.fragment
                                view.setCaption(module.caption.get(target.activity))
                                view.setModuleTrackingName(module.trackingName)
                                views.add(view)
                            }
                            9 -> {
                                val view = HomeModuleTicketLinkListView(target.activity)
                                val activity = target.activity
                                view.activity = activity
                                view.setCaption(module.caption.get(activity))
                                view.setModuleTrackingName(module.trackingName)
                                views.add(view)
                            }
                            10 -> {
                                val view: HomeModuleView = HomeModuleActiveConnectionView(target.activity)
                                view.setCaption(module.caption.get(target.activity))
                                view.setModuleTrackingName(module.trackingName)
                                views.add(view)
                            }
                            11 -> {
                                // The shortcuts module takes no caption.
                                val view = HomeModuleShortcutsView(target.activity)
                                view.navigationHandler = MainNavigationHandler(target.activity)
                                view.setModuleTrackingName(module.trackingName)
                                views.add(view)
                            }
                            12 -> {
                                val view = HomeModuleRssTabsView(target.activity)
                                view.tabOwner = target.fragment
                                view.tabs = view.createTabs()
                                view.setupTabHost()
                                view.setCaption(module.caption.get(target.activity))
                                view.setModuleTrackingName(module.trackingName)
                                views.add(view)
                            }
                            13 -> {
                                // Module types 13 to 16 map to custom module slots 0 to 3. Custom
                                // modules get no caption from the config.
                                val view = target.createCustomModule(0)
                                view.setModuleTrackingName(module.trackingName)
                                views.add(view)
                            }
                            14 -> {
                                val view = target.createCustomModule(1)
                                view.setModuleTrackingName(module.trackingName)
                                views.add(view)
                            }
                            15 -> {
                                val view = target.createCustomModule(2)
                                view.setModuleTrackingName(module.trackingName)
                                views.add(view)
                            }
                            16 -> {
                                val view = target.createCustomModule(3)
                                view.setModuleTrackingName(module.trackingName)
                                views.add(view)
                            }
                            17 -> {
                                val view = HomeModuleNearbyPoiView(target.activity)
                                view.setCaption(module.caption.get(target.activity))
                                view.setModuleTrackingName(module.trackingName)
                                view.viewModelOwner = target.activity as HostActivity
                                view.mapViewModelProvider = target.poiSource
                                view.screenNavigator = target.screenNavigation
                                // Clicks on a nearby location show it on a map.
                                view.itemClickListener = view.LocationClickListener()
                                views.add(view)
                            }
                            18 -> {
                                val view: HomeModuleView = HomeModuleEosTicketsView(target.activity)
                                view.setCaption(module.caption.get(target.activity))
                                view.setModuleTrackingName(module.trackingName)
                                views.add(view)
                            }
                        }
                    }
                }
                // Every module's root view gets the home module accessibility behaviour, whatever
                // its type.
                for (view in views) {
                    view.rootView.setAccessibilityDelegate(HomeModuleAccessibilityDelegate())
                }
                // Swap in place: moduleViews keeps the same list instance and only its contents
                // are replaced. Listeners are told after both the config and the view list are
                // updated.
                target.currentModules = value
                target.moduleViews.clear()
                target.moduleViews.addAll(views)
                target.notifyModulesChanged()
                // childFragmentManager is only reachable while the fragment is attached, so
                // binding is skipped until then.
                if (target.fragment.isAdded) {
                    target.bindModules(views, target.fragment.childFragmentManager, target.fragment.viewLifecycleOwner)
                }
                // Only an already resumed fragment needs its new modules resumed here.
                if (target.fragment.isResumed) {
                    target.resumeModules()
                }
            }
            4 -> {
                val target = target as MenuAction
                val value = value as Boolean?
                val flag = LocationScreen.showFilterOptions
                target.setVisible(value.isItTrue())
            }
            5 -> {
                val target = target as LocationInfoFragment
                val value = value as FlyoutBase
                target.run {
                    val flag = LocationInfoFragment.tariffListMode
                    location = value.location
                    headerMessageSource.setLocation(location)
                    headerMessageSource.updateOutputList()
                    ViewUtils.setVisible(headerContainer, headerMessageSource.messageCount > 0)
                    val adapter = productsAdapter
                    // Locks on the adapter so the location swap cannot interleave with other code
                    // synchronizing on the same adapter.
                    synchronized(adapter) {
                        adapter.setLocation(location)
                    }
                    ScreenHelper.getHost(this).refresh()
                    val plans =
                        NetworkMapManager.getPlans(requireContext(), null, location!!.stationNumber.toString())
                    mapsAdapter.plans = plans
                    mapsAdapter.notifyDataChanged()
                    ViewUtils.setVisible(mapsListView, plans.size > 0)
                    // On tablets the host refresh is repeated instead of moving the map view model
                    // to the station.
                    if (AppUtils.isTabletLayout) {
                        ScreenHelper.getHost(this).refresh()
                    } else {
                        mapViewModel?.let { mapViewModel ->
                            mapViewModel.setStation(location)
                            mapViewModel.centerOnStation(location, false)
                        }
                    }
                    val tariffs = TariffMapper.buildTariffOverview(
                        requireContext(),
                        location!!.tariff,
                        true,
                        null
                    )
                    // postValue may be called from any thread. Several posts before delivery
                    // collapse into the last one.
                    tariffViewModel.tariffResult.postValue(LoadResult(tariffs, null))
                    // Products are shown only for locations of type 1, and only if
                    // LOCATIONINFO_SHOW_PROCUCTS is not set to false; it defaults to true.
                    ViewUtils.setVisible(
                        productsContainer,
                        location!!.type == 1 && MainConfig.instance.getBoolean(
                            "LOCATIONINFO_SHOW_PROCUCTS",
                            true
                        )
                    )
                }
            }
            6 -> {
                val target = target as StationTableResultScreen
                val value = value as LoadStatus
                val flag = StationTableResultScreen.argsFactory
                target.run {
                    // Any status other than LOADING ends the refresh. That stamps the update time
                    // and clears a pending reload.
                    refreshing = value == LoadStatus.LOADING
                    if (!refreshing) {
                        lastUpdateTime = DateTimeUtils.currentTimeMillis
                        reloadPending = false
                        ClientInfoUtils.evaluateServersideClientInfo(context, ClientInfoState.Status.DENIED, null)
                    }
                    updateRefreshing()
                }
            }
            7 -> {
                val target = target as LoadingController
                val value = value as Boolean?
                target.updateLoadingState()
            }
            8 -> {
                val target = target as MergedLiveData<Boolean>
                val value = value as MapConfiguration
                // Shown only when the live map configuration asks for the button and the two
                // filters are not both on. For example, button true, connectionFilter true and
                // journeyFilter false gives true. A missing live map configuration gives false.
                target.value = value.liveMapConfiguration?.let {
                    it.livemapButton && !(it.connectionFilter && it.journeyFilter)
                } == true
            }
            9 -> {
                val target = target as LocationListFlyout
                val value = value as List<Location>?
                target.run {
                    // The error message is only shown while there is nothing to list
                    listView?.findViewById<TextView>(de.talnolor.android.map.R.id.text_error_message)?.let {
                        // The error text is visible exactly when the list is null or empty.
                        it.visibility = if (value.isNullOrEmpty()) View.VISIBLE else View.GONE
                    }
                    // A null list clears the displayed items. No callback is needed after the list
                    // is committed.
                    adapter.differ.submitList(value, null)
                }
            }
            10 -> {
                val target = target as WalkDirectionsFlyout
                val value = value as CameraEvent
                target.run {
                    val cameraCenter = value.center
                    // Without a camera center, the recenter button is left as it is.
                    if (cameraCenter != null) {
                        // Offer recentering once the camera zoomed or moved away from the last position
                        var showRecenter =
                            value.zoom != lastZoom || (lastPosition?.let { p ->
                                val lat =
                                    abs(cameraCenter.latitudeE6 - p.latitudeE6)
                                val lon =
                                    abs(cameraCenter.longitudeE6 - p.longitudeE6)
                                // Coordinates are in degrees times 1e6, so 50 is 0.00005 degrees,
                                // roughly 5.5 m of latitude. With no lastPosition, only a zoom
                                // change shows the button.
                                lat > 50 || lon > 50
                            } == true)
                        recenterButton?.animate()?.alpha(if (showRecenter) 1f else 0f)
                            ?.setListener(RecenterAnimatorListener(showRecenter, this))
                            ?.start()
                    }
                }
            }
            11 -> {
                val target = target as ListConverter<HistoryTreeElement, *>
                target.run {
                    // A null search request list is passed to convert as is.
                    postItems(convert(value as List<SearchRequest>?))
                }
            }
            12 -> {
                val target = target as EnableToggle
                val value = value as Boolean?
                target.run {
                    // Acts only on a change. A value differing from currentValue must be non-null
                    // here. Disabling calls only onDisabled, while enabling calls onEnabled and
                    // then onChanged.
                    if (value != currentValue) {
                        currentValue = value
                        if (!value!!) {
                            onDisabled.invoke(view)
                        } else {
                            onEnabled.invoke(CollectionUtils.toList(view))
                            onChanged.invoke(view)
                        }
                    }
                }
            }
            13 -> {
                val target = target as NetworkMapFragment
                val value = value as List<*>?
                target.run {
                    adapter.let {
                        // Fresh lists on every change; the observed value itself is not read, the
                        // groups come from NetworkMapManager.
                        it.items = LinkedList()
                        it.groupIndices = LinkedList()
                        NetworkMapManager.getInstance(it.context).groups.value?.let { m ->
                            for (entry in m.entries) {
                                // With a filterPrefix set, only group keys starting with it are
                                // listed.
                                if (it.filterPrefix != null && !entry.key.startsWith(it.filterPrefix!!)) {
                                    continue
                                }
                                // Each group header is followed by its plans, and its index is
                                // kept in groupIndices. For example, groups with 2 and 3 plans
                                // give items [G1, p, p, G2, p, p, p] and groupIndices [0, 3].
                                if (it.showGroups) {
                                    it.items.add(entry.value)
                                    it.groupIndices.add(it.items.size - 1)
                                }
                                it.items.addAll(
                                    NetworkMapManager.getPlans(
                                        it.context, entry.key, null
                                    )
                                )
                            }
                        }
                    }
                    adapter.notifyDataSetChanged()
                }

            }
            14 -> {
                val target = target as DialRequestFragment
                val value = value as AvatarState
                val flag = DialRequestFragment.ZERO_VALUE
                target.dragAndDropLayout.setAvatarFace(value.face)
            }
            15 -> {
                val target = target as LiveMapToggleBase
                val value = value as Order?
                target.updateVisibilityAndToggleState()
            }
            16 -> {
                val target = target as TariffListScreen
                val value = value as TariffList?
                val flag = TariffListScreen.DEFAULT_VALUE
                target.updateTariffList()
            }
            17 -> {
                val target = target as BookingStatusView?
                val value = value as TalnolorError?
                val flag = BookingDetailsFragment2.DEFAULT_INDEX
                // A null target is ignored.
                target?.apply{
                    BindingAdapters.BookingStatusBinder(target).bindState(value)
                }
            }
            18 -> {
                val target = target as TextView
                val value = value as String?
                val flag = BookingDetailsFragment2.DEFAULT_INDEX
                // A null string leaves the current text unchanged.
                if (value != null) {
                    WebContentUtils.setHtmlText(target, value)
                }
            }
            19 -> {
                val target = target as Group
                val value = value as Boolean
                val flag = NextbikeBookingDetailsFragment.ZERO
                target.apply{
                    // Only ever shows the group; false leaves the current visibility as it is.
                    if(value) {
                        ViewUtils.setVisible(this, true)
                    }
                }
            }
            20 -> {
                val target = target as androidx.appcompat.app.AlertDialog
                val value = value as Boolean
                val flag = TaxiBookingFragment.DEFAULT_FLAGS
                target.apply{
                    // The dialog follows the flag: true shows it, false dismisses it.
                    if(value) {
                        show()
                    } else{
                        dismiss()
                    }
                }
            }
            21 -> {
                val target = target as TrainSearchOverviewFragment
                val value = value as OfflineFallbackEvent?
                val flag = TrainSearchOverviewFragment.DEFAULT_POSITION
                UiUtils.showToast(target.context, R.string.haf_offline_fallback_hint)
            }
            22 -> {
                val target = target as JourneyListFragment
                val value = value as List<ListEntry<Location>>?
                val adapter = target.adapter
                val oldItems = adapter.items
                // oldItems is the same list instance as adapter.items, so the diff must be
                // computed before the clear below empties it. Computing it afterwards would
                // compare an empty list with itself. Moves are detected too.
                val diff = DiffUtil.calculateDiff(LocationListAdapter.DiffCallback(oldItems, value), true)
                adapter.items.clear()
                if (value != null) {
                    adapter.items.addAll(value)
                }
                diff.dispatchUpdatesTo(LocationListUpdateCallback(adapter, adapter))
            }
            23 -> {
                val target = target as ConnectionListFragment
                val value = value as List<BaseConnection>?
                target.adapter.update(value)
            }
            24 -> {
                val target = target as ConnectionSearchController
                val value = value as Int?
                target.selectionFinished()
            }
            25 -> {
                val target = target as ComplexButton
                val value = value as String?
                target.apply{
                    setSummaryText(value)
                }
            }
            26 -> {
                val target = target as Producer<Location>
                val value = value as String?
                target.apply{
                    invoke()
                }
            }
            27 -> {
                val target = target as ConnectionDetailsScreen
                val value = value as Boolean
                target.apply{
                    updateTariffs(value)
                }
            }
            28 -> {
                val target = target as ConnectionOptionsFragment
                val value = value as LoadError?
                if (value != null) {
                    UiUtils.showToast(target.context, ErrorMessageFormatter.formatErrorForOutput(target.requireContext(), value))
                }
            }
            2 -> {
                val target = target as TitleController
                val value = value as String?
                target.updateTitle()
            }
            0 -> {
                val target = target as LogDetailsRequestFragment
                val value = value as CharSequence?
                val flag = LogDetailsRequestFragment.FLAG_NONE
                // Label and text are hidden together when there are no headers, either null or
                // empty.
                val visible = !value.isNullOrEmpty()
                ViewUtils.setVisible(target.headersLabelText.value, visible)
                ViewUtils.setVisible(target.headersText.value, visible)
                target.headersText.value?.text = value
            }
            else -> {
                val target = target as OutboundDateFragment
                val value = value as RequestParams
                val flag = OutboundDateFragment.ZERO_FLAG
                target.apply {
                    queryParams = value
                    // The footer is shown for the return trip but without its add-return button.
                    // Price and message follow the matrix helper for as long as this screen's
                    // lifecycle allows.
                    returnFooter?.let { footer ->
                        ViewUtils.setVisible(footer, true)
                        ViewUtils.setVisible(footer.addReturnButton, false)
                        matrixHelper.connectedMessage.observe(this) { footer.setMessage(it) }
                        matrixHelper.connectionPrice.observe(this) { footer.setPrice(it) }
                        footer.setBookTicketListener(
                            ClickHandler6(
                                target,
                                19
                            )
                        )
                    }
                    ViewUtils.setVisible(returnTripHeader, true)
                    // The button text is kept when no formatter is set or it yields no text.
                    dateFormatter?.createDateText(value)
                        ?.let { dateTimeButton?.text = it }
                    dateTimeButton?.setOnClickListener(ClickListener())
                    managePassengersText?.text =
                        ManagePassengersDescriptionProvider(
                            value,
                            requireContext(),
                            false
                        ).optionsDescription
                    setTitle(R.string.haf_irishrail_return_trip_title)
                }

            }
        }
    }
}
