/*
 * Routes value-change notifications to many kinds of UI targets through a single listener class,
 * where the integer chosen at construction decides how the target and each new value are cast and
 * which update runs. Most branches pass the value straight into a view, menu action, dialog, live
 * data or screen method, and several ignore the value and only use the change as a trigger. Type 3
 * does the most work: it turns a list of home module configs into module views, swaps them into
 * the loader, binds them while the fragment is added, and resumes them when the fragment is
 * already resumed. Nothing is kept between calls except what each branch writes back into its
 * target.
 */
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
 * branch does nothing. Types 2, 7, 9, 10, 11, 12, 15, 22 and the return-trip date screen
 * (formerly the fallback) served classes or members this tree does not have (other versions'
 * title controller, loading controller, list flyout, walk flyout recenter, list converter, enable
 * toggle, live map toggle, journey list and Irish Rail return footer).
 */
class ModuleChangeObserver(val target: Any?, val type: Int): ValueChangedListener<Any?> {
    /**
     * Runs once per delivered value. Types 5, 6, 8, 19, 20 and 27 cast the value to a non-null
     * type, so they need a non-null value. All other types accept null and handle it in their own
     * branch.
     */
    override fun onChanged(value: Any?) {

        // Branches are matched by value, not by position, so type 0 being listed last changes
        // nothing.
        when(type){
            1 -> {
                val target = target as LogResponseFragment
                // A null bitmap is still passed to setImageBitmap, which clears the image. If the
                // image view holder is empty, the new value is dropped.
                val value = value as Bitmap?
                target.imageView.value?.let { imageView -> imageView.setImageBitmap(value) }
            }
            3 -> {
                val target = target as HomeModuleLoader
                val value = value as List<HomeModuleConfig>?
                val views = ArrayList<HomeModuleView>()
                // With a null list no views are built. The code below still runs, so the loader
                // ends with currentModules null and an empty moduleViews.
                if (value != null) {
                    // The list is compared with ==, which compares element by element. When an
                    // equal list is delivered again, the existing views, bindings and loader state
                    // are kept as they are.
                    if (value == target.currentModules) {
                        return
                    }
                    // Each configured module type gets its own view, wired to the home screen's helpers
                    for (module in value) {
                        // The view is picked by the enum constant's ordinal. Reordering the module
                        // type enum therefore changes which view each config gets. Any ordinal
                        // above 18 adds no view.
                        when (module.type.ordinal) {
                            0 -> {
                                val view = HomeModuleTakeMeView(target.activity)
                                val navigation = target.screenNavigation
                                view.searchHandler = navigation
                                view.takeMeHandler = target.fragment
                                // takeMeThereView may be absent from the layout; then no item or edit
                                // listener is attached.
                                if (view.takeMeThereView != null) {
                                    // Builds the controller that handles taps on take-me items. It
                                    // shares the home screen's navigation and fragment with the
                                    // view's own handlers.
                                    val handler = TakeMeThereConnectionController(view.context, navigation, target.fragment, 2)
                                    view.takeMeThereView.setListener(
                                        TakeMeItemListener(view, handler, 0),
                                        TakeMeEditListener(navigation),
                                        "homemodule"
                                    )
                                }
                                // The caption is resolved against the activity. Its text is fixed
                                // when the views are built, not when the config changes later.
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
                                // This module needs no extra wiring: only its caption and tracking
                                // name are set.
                                val view: HomeModuleView = HomeModuleCustomerLinkView(target.activity)
                                view.setCaption(module.caption.get(target.activity))
                                view.setModuleTrackingName(module.trackingName)
                                views.add(view)
                            }
                            3 -> {
                                val view = HomeModuleNearbyDeparturesView(target.activity)
                                view.dataProvider = target.screenNavigation
                                // The nearby departures view reads its product filter from the
                                // loader's permission source.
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
                                // The activity must be a HostActivity, because it becomes the view
                                // model owner. Any other activity class throws ClassCastException
                                // here.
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
                                val view = HomeModuleShortcutsView(target.activity)
                                // A fresh MainNavigationHandler is created for each build. Unlike
                                // most modules, the shortcuts view gets no caption.
                                view.navigationHandler = MainNavigationHandler(target.activity)
                                view.setModuleTrackingName(module.trackingName)
                                views.add(view)
                            }
                            12 -> {
                                val view = HomeModuleRssTabsView(target.activity)
                                view.tabOwner = target.fragment
                                // The tab owner and tabs are assigned before setupTabHost is
                                // called.
                                view.tabs = view.createTabs()
                                view.setupTabHost()
                                view.setCaption(module.caption.get(target.activity))
                                view.setModuleTrackingName(module.trackingName)
                                views.add(view)
                            }
                            13 -> {
                                // Ordinals 13 to 16 map to custom module slots 0 to 3. For
                                // example, ordinal 15 gives createCustomModule(2). These views get
                                // only a tracking name here, no caption.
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
                                // This again requires a HostActivity. The map view model source
                                // comes from the loader's poiSource.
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
                for (view in views) {
                    // Each built view gets its own new accessibility delegate on its root view,
                    // whatever the module type.
                    view.rootView.setAccessibilityDelegate(HomeModuleAccessibilityDelegate())
                }
                // The new list is stored before the views are exposed, so a later delivery of an
                // equal list returns early. moduleViews is replaced as a whole, not merged, and
                // listeners are notified only after it holds the full new set.
                target.currentModules = value
                target.moduleViews.clear()
                target.moduleViews.addAll(views)
                target.notifyModulesChanged()
                // Binding uses the fragment's child fragment manager and view lifecycle owner. It
                // happens only while the fragment is added, because the child fragment manager
                // throws IllegalStateException on a detached fragment.
                if (target.fragment.isAdded) {
                    target.bindModules(views, target.fragment.childFragmentManager, target.fragment.viewLifecycleOwner)
                }
                // Only an already resumed fragment needs its new modules resumed here; it asks for
                // the position again, which resumes them, as a position found before the views
                // reached none of them.
                if (target.fragment.isResumed) {
                    target.fragment.requestLocationUpdate()
                }
            }
            4 -> {
                // Only the visibility of the menu action is changed. The Boolean may be null and
                // is converted with isItTrue before use.
                val target = target as MenuAction
                val value = value as Boolean?
                target.setVisible(value.isItTrue())
            }
            5 -> {
                val target = target as LocationInfoFragment
                val value = value as BaseLocationViewModel
                target.run {
                    // The view model's location becomes the fragment's location. All steps below
                    // read it from there, and the !! uses further down require it to be non-null.
                    location = value.location
                    headerMessageSource?.data = location
                    headerMessageSource?.update()
                    // The header list is shown only if the refreshed source has at least one
                    // entry. A missing source counts as 0 entries, so the list is hidden.
                    ViewUtils.setVisible(headerMessageList, (headerMessageSource?.getCount() ?: 0) > 0)
                    val adapter = productsAdapter
                    if (adapter != null) {
                        // The location is set while holding the adapter's monitor. Other code that
                        // synchronizes on the same adapter cannot see it halfway through the
                        // change.
                        synchronized(adapter) {
                            adapter.setLocation(location)
                        }
                    }
                    // The host activity lays out its (tablet) content again.
                    (requireActivity() as? haf.IntentRouterActivity)?.refreshTabletLayout()
                    val plans =
                        NetworkMapManager.getPlans(requireContext(), null, location!!.stationNumber.toString())
                    mapsAdapter?.plans = plans
                    mapsAdapter?.notifyDataChanged()
                    // The maps list is visible only when at least one plan was found.
                    ViewUtils.setVisible(mapsListView, plans.size > 0)
                    // On tablet layouts the host layout is refreshed a second time after the plans
                    // are set. On phones the map shows the location instead.
                    if (AppUtils.isTabletLayout) {
                        (requireActivity() as? haf.IntentRouterActivity)?.refreshTabletLayout()
                    } else {
                        // Selects the station on the map and moves the camera to it.
                        mapViewModel?.showLocation(location, true)
                    }
                    val tariffs = TariffMapper.buildTariffOverview(
                        requireContext(),
                        location!!.tariff,
                        true,
                        null
                    )
                    // postValue hands the tariff overview to the live data from any thread.
                    // Observers receive it later on the main thread, and a second post before
                    // delivery replaces the first.
                    tariffViewModel?.filterStateLiveData?.postValue(PairValue(tariffs, null))
                    // The products section is shown only for stations. It also requires the config
                    // flag, which counts as true when the key is missing.
                    ViewUtils.setVisible(
                        productsContainer,
                        location!!.type == Location.TYP_STATION && MainConfig.instance.getBoolean(
                            "LOCATIONINFO_SHOW_PROCUCTS",
                            true
                        )
                    )
                }
            }
            6 -> {
                val target = target as StationTableResultScreen
                val value = value as LoadStatus
                target.run {
                    // refreshing is true only while the status is LOADING. Any other status stamps
                    // lastUpdateTime and clears reloadPending. For example, LOADING followed by a
                    // finished status sets refreshing to false and records the current time once.
                    refreshing = value == LoadStatus.LOADING
                    if (!refreshing) {
                        lastUpdateTime = DateTimeUtils.currentTimeMillis
                        reloadPending = false
                    }
                    updateRefreshing()
                }
            }
            8 -> {
                val target = target as MergedLiveData<Boolean>
                val value = value as MapConfiguration
                // The result is true only when a live map configuration exists, its button is
                // enabled, and the connection and journey filters are not both on. For example,
                // button on with only connectionFilter on gives true, and both filters on gives
                // false. With no live map configuration, null == true gives false.
                target.value = value.liveMapConfiguration?.let {
                    it.livemapButton && !(it.connectionFilter && it.journeyFilter)
                } == true
            }
            13 -> {
                // The target must be a NetworkMapFragment. Only its adapter is reloaded, and
                // nothing happens while it has no adapter.
                val target = target as NetworkMapFragment
                // The observed value itself is not read: the adapter rebuilds its groups and plans
                // from NetworkMapManager (only group keys starting with its filter prefix; each
                // group header, when shown, followed by its plans).
                target.adapter?.reload()
            }
            14 -> {
                val target = target as DialRequestFragment
                // A null avatar passes a null icon to the drag and drop layout.
                val value = value as Avatar?
                // The dial's avatar shows the selected avatar's image.
                target.dragAndDropLayout.setAvatarFace(value?.icon)
            }
            16 -> {
                val target = target as TariffListScreen
                // The tariff list is cast but not used: updateTariffList rebuilds the screen from
                // its own data.
                val value = value as TariffList?
                target.updateTariffList()
            }
            17 -> {
                // The target itself may be null, and then nothing is bound. Otherwise a new binder
                // is created for each change and binds the error, which may be null.
                val target = target as BookingStatusView?
                val value = value as TalnolorError?
                target?.apply{
                    BookingStatusBinder(target).bindState(value)
                }
            }
            18 -> {
                val target = target as TextView
                // A null string leaves the text view's current content unchanged. Any other string
                // is set as HTML text.
                val value = value as String?
                if (value != null) {
                    WebContentUtils.setHtmlText(target, value)
                }
            }
            19 -> {
                val target = target as Group
                val value = value as Boolean
                target.apply{
                    // This branch only shows the group. A false value leaves it in whatever state
                    // it already has.
                    if(value) {
                        ViewUtils.setVisible(this, true)
                    }
                }
            }
            20 -> {
                val target = target as androidx.appcompat.app.AlertDialog
                // true shows the dialog and false dismisses it. This is repeated on every change,
                // even when the dialog is already in that state.
                val value = value as Boolean
                target.apply{
                    if(value) {
                        show()
                    } else{
                        dismiss()
                    }
                }
            }
            21 -> {
                val target = target as TrainSearchOverviewFragment
                // Any delivered value, including null, shows the offline fallback hint. The value
                // is never read.
                UiUtils.showToast(target.context, R.string.haf_offline_fallback_hint)
            }
            23 -> {
                val target = target as HistoryListFragment
                @Suppress("UNCHECKED_CAST")
                val value = value as List<HistoryEntry<*>>?
                target.presenter?.update(value)
            }
            24 -> {
                val target = target as HistoryListController<*>
                // The selection count is ignored: every change ends the selection.
                val value = value as Int?
                target.selectionFinished()
            }
            25 -> {
                val target = target as ComplexButton
                // The string, null included, becomes the button's summary text.
                val value = value as String?
                target.apply{
                    setSummaryText(value)
                }
            }
            26 -> {
                val target = target as Producer<Location>
                // The string is ignored. Each change calls the producer, and the Location it
                // returns is discarded.
                val value = value as String?
                target.apply{
                    invoke()
                }
            }
            27 -> {
                val target = target as ConnectionDetailsScreen
                val value = value as Boolean
                target.apply{
                    // The flag is passed straight to the screen's tariff update.
                    updateTariffs(value)
                }
            }
            28 -> {
                val target = target as ConnectionOptionsFragment
                val value = value as LoadError?
                if (value != null) {
                    // Only a non-null error shows a toast. The message is formatted with
                    // requireContext, which throws IllegalStateException if the fragment is not
                    // attached.
                    UiUtils.showToast(target.context, ErrorMessageFormatter.formatErrorForOutput(target.requireContext(), value))
                }
            }
            0 -> {
                val target = target as LogDetailsRequestFragment
                val value = value as CharSequence?
                val visible = !value.isNullOrEmpty()
                ViewUtils.setVisible(target.headersLabelText.value, visible)
                ViewUtils.setVisible(target.headersText.value, visible)
                // The text is assigned even when the views are hidden, so a null value clears any
                // earlier headers.
                target.headersText.value?.text = value
            }
        }
    }
}
