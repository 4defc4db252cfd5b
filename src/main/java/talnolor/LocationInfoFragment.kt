/*
 * Shows the details of one location and lets the user act on it. onAttach must run before
 * onCreateView, because it prepares the maps adapter and the LocationDetailsViewModel that
 * onCreateView dereferences with !!. onCreateView wires the start and target buttons, the network
 * map, header message and product lists, and tariff views bound to a TariffOverviewViewModel, then
 * starts a data refresh. Outside the tablet layout it also embeds a MapScreen preview zoomed to
 * location. The click listeners read the location field and pass requests or new screens to
 * viewNavigator.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.NavigationAction
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.events.GeoEvent
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.livedata.observeEvent
import kotlinx.coroutines.launch

/**
 * Screen for one location. The view tree is inflated once and cached in rootView. Listeners and
 * adapters are wired only on that first inflation, while view lifecycle observers and the map
 * preview are set up on every call.
 */
class LocationInfoFragment : BaseScreen() {

    /**
     * Kept across onCreateView calls, so a second call reuses the same views and takes the else
     * branch instead of inflating again.
     */
    var rootView: ViewGroup? = null

    /**
     * Assigned only outside the tablet layout, when the preview map is set up.
     */
    var mapViewModel: MapViewModel? = null

    /**
     * Created on the first inflation with a ProductListCallback and attached to the products list
     * if that list exists.
     */
    var productsAdapter: LocationProductsAdapter? = null

    /**
     * Created in onAttach, so it already exists when the first onCreateView hands it to
     * mapsListView.
     */
    var mapsAdapter: LocationMapsAdapter? = null
    var mapsListView: CustomListView? = null

    var headerMessageList: CustomListView? = null
    var headerMessageSource: ViewListAdapter<InfoHeaderItem>? = null

    /**
     * Replaced on every attach; onCreateView and its observers depend on it being set.
     */
    var viewModel: LocationDetailsViewModel? = null
    var productsContainer: View? = null

    /**
     * Created once on the first inflation; the else branch of onCreateView assumes it exists and
     * dereferences it with !!.
     */
    var tariffViewModel: TariffOverviewViewModel? = null

    /**
     * Read by the click listeners with !!, so they throw if it is still null; a null value only
     * skips the preview zoom and counts as "location" in tracking.
     */
    var location: Location? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attached = true

        // The adapter is created only once, so a re-attach keeps the adapter and its contents.
        if (mapsAdapter == null) mapsAdapter = LocationMapsAdapter(this.context, arrayListOf())

        viewModel = LocationDetailsViewModel.createFromScreen(requireActivity(), this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val currentRootView = rootView

        // First inflation: views are looked up, listeners and adapters wired, and LiveData bound;
        // every lookup tolerates a layout without that view.
        if (currentRootView == null) {
            val currentRootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_location_info, container, false) as ViewGroup
            rootView = currentRootView

            ViewUtils.setText(currentRootView.findViewById<TextView>(R.id.text_note), StringUtils.getSimpleNoteText(requireContext()))

            val locationAsStartButton = currentRootView.findViewById<Button>(R.id.button_location_as_start)

            // Each button is hidden when it is missing from the layout or the config prevents trip
            // searches; otherwise it gets a listener, where true makes the location the start and
            // false makes it the target.
            if (locationAsStartButton == null || TalnolorAppConfig.getInstance().isTripSearchPreventCall)
                ViewUtils.setVisible(locationAsStartButton, false)
            else
                locationAsStartButton?.setOnClickListener(LocationButtonClickListener(true))

            val locationAsTargetButton = currentRootView.findViewById<Button>(R.id.button_location_as_target)
            if (locationAsTargetButton == null || TalnolorAppConfig.getInstance().isTripSearchPreventCall)
                ViewUtils.setVisible(locationAsTargetButton, false)
            else
                locationAsTargetButton?.setOnClickListener(LocationButtonClickListener(false))

            val mapsView = currentRootView.findViewById<CustomListView>(R.id.list_location_maps)
            mapsListView = mapsView
            if (mapsView != null) {
                val adapter = mapsAdapter
                // The adapter and click listener are set only when both the list view and
                // mapsAdapter exist.
                if (adapter != null) {
                    mapsView.setAdapter(adapter)
                    mapsListView?.setOnItemClickListener(NetworkMapItemClickListener())
                }
            }

            headerMessageList = currentRootView.findViewById<CustomListView>(R.id.rt_location_info_header_message_list)
            // Header messages use the "StationBoardInfoHeader" entry of the message mapping.
            val headerAdapter = ViewListAdapter<InfoHeaderItem>(context, MessageMapping.getInstance(context).messageMap["StationBoardInfoHeader"], null)
            headerMessageSource = headerAdapter
            headerMessageList?.let {
                it.setAdapter(headerAdapter)
                // context!! throws if the fragment is not attached at this point.
                it.setOnItemClickListener(JourneyMessageClickListener(context!!))
            }

            productsContainer = currentRootView.findViewById<View>(R.id.list_location_products_container)
            val productsAdapterView = currentRootView.findViewById<CustomListView>(R.id.list_location_products)
            productsAdapter = LocationProductsAdapter(context, ProductListCallback())
            // These observers are bound to the current view lifecycle, so they end with the view,
            // and the else branch must register them again for each new view.
            viewModel!!.stationBoardState.observe(viewLifecycleOwner, ModuleChangeObserver(this, 5))
            viewModel!!.loading.observe(viewLifecycleOwner, LiveDataObserver(this, 6))
            if (productsAdapterView != null) {
                // Product rows are shown but do not react to item clicks.
                productsAdapterView.itemClickDisabled = true
                productsAdapterView.setAdapter(productsAdapter)
            }

            // Built directly from the application rather than fetched from a shared provider, so
            // it belongs to this fragment instance.
            tariffViewModel = TariffOverviewViewModel(requireActivity().application)

            val tariffLifecycleOwner = viewLifecycleOwner

            val tariffListView = currentRootView.findViewById<RecyclerView>(R.id.list_overview_tariff)

            // In SIMPLE tariff layout mode the list gets a transparent background; the !! throws
            // if this layout has no tariff list.
            if (MainConfig.getInstance().tariffLayoutMode == MainConfig.TariffLayoutMode.SIMPLE) tariffListView!!.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.haf_transparent))

            // bind visibility
            tariffListView?.let { BindingUtils.bindVisibleOrGone(it, this, tariffViewModel!!.hasExternalContent) }
            tariffListView?.let {
                tariffViewModel!!.tariffFilterStateLiveData.observe(tariffLifecycleOwner, ChangeObserver5(this, it, 4))
            }

            val tariffListButton = currentRootView.findViewById<Button>(R.id.button_show_tariff_list)
            tariffListButton?.let { button ->
                BindingUtils.bindVisibleOrGone(button, this, tariffViewModel!!.hasExternalContent)
            }

            tariffListButton?.setOnClickListener(TariffListClickListener())

            val secondaryButton = currentRootView.findViewById<Button>(R.id.button_external_content_sticky)
            val primaryButton = currentRootView.findViewById<Button>(R.id.button_external_content)
            val buttonContainer = currentRootView.findViewById<View>(R.id.button_external_content_sticky_container)

            // The sticky container shows only while a tariff selection exists; the primary button
            // shows with external content and takes its text from the footer text, and the sticky
            // button shows the tariff name.
            buttonContainer?.let { BindingUtils.bindVisibleOrGone(it, this, tariffViewModel!!.hasTariffSelectionLiveData) }
            primaryButton?.let { BindingUtils.bindVisibleOrGone(it, this, tariffViewModel!!.hasExternalContent) }
            primaryButton?.let { BindingUtils.bindText(it, this, tariffViewModel!!.footerTextLiveData) }
            secondaryButton?.let { BindingUtils.bindText(it, this, tariffViewModel!!.tariffNameLiveData) }
            primaryButton?.let { button ->
                tariffViewModel!!.tariffLiveData.observe(tariffLifecycleOwner, ChangeObserver5(this, button, 5))
            }
            buttonContainer?.let {
                tariffViewModel!!.selectedTariffLiveData.observe(tariffLifecycleOwner, ChangeObserver5(this, secondaryButton, 5))
            }

            val tariffButton = currentRootView.findViewById<Button>(R.id.button_location_tariffs)

            tariffButton?.let { BindingUtils.bindVisibleOrGone(it, this, tariffViewModel!!.tariffLinkLiveData) }
            tariffButton?.let { button -> tariffViewModel!!.tariffFilterStateLiveData.observe(tariffLifecycleOwner, ChangeObserver5(this, button, 0)) }

            // Runs in the fragment's lifecycleScope, so the refresh is cancelled when the fragment
            // is destroyed; it starts only on the first inflation.
            lifecycleScope.launch { viewModel!!.refreshLocationData() }
        } else {
            // A reused view can still belong to the previous container, and Android refuses to add
            // a view that already has a parent, so it is detached first.
            if (currentRootView.parent != null) {
                (rootView!!.parent as ViewGroup).removeView(rootView)
            }
            // Only the observers tied to viewLifecycleOwner are registered again; listeners,
            // adapters and bindings made on the first inflation stay on the cached views.
            viewModel!!.stationBoardState.observe(viewLifecycleOwner, ModuleChangeObserver(this, 5))
            viewModel!!.loading.observe(viewLifecycleOwner, LiveDataObserver(this, 6))
            currentRootView.findViewById<RecyclerView>(R.id.list_overview_tariff)?.let { tariffViewModel!!.tariffFilterStateLiveData.observe(viewLifecycleOwner, ChangeObserver5(this, it, 4)) }
            currentRootView.findViewById<Button>(R.id.button_external_content)?.let { tariffViewModel!!.tariffLiveData.observe(viewLifecycleOwner, ChangeObserver5(this, it, 5)) }
            currentRootView.findViewById<View>(R.id.button_external_content_sticky_container)?.let {
                tariffViewModel!!.selectedTariffLiveData.observe(viewLifecycleOwner, ChangeObserver5(this, currentRootView.findViewById<Button>(R.id.button_external_content_sticky), 5))
            }
            currentRootView.findViewById<Button>(R.id.button_location_tariffs)?.let { tariffViewModel!!.tariffFilterStateLiveData.observe(viewLifecycleOwner, ChangeObserver5(this, it, 0)) }
        }

        // map preview is only shown outside of the tablet layout
        if (!AppUtils.isTabletLayout) {
            // An existing MapScreen child is reused; anything else in that slot is replaced with a
            // new "preview" instance.
            var mapFragment: Fragment? = childFragmentManager.findFragmentById(R.id.fragment_map)
            if (mapFragment !is MapScreen) {
                mapFragment = MapScreen.createInstance("preview")

                val ft = childFragmentManager.beginTransaction()
                ft.disallowAddToBackStack()
                ft.replace(R.id.fragment_map, mapFragment)
                ft.commit()

                // Runs the transaction now so the MapScreen is added before MapViewModel.forScreen
                // looks up its model.
                childFragmentManager.executePendingTransactions()
            }

            val model = MapViewModel.forScreen(requireActivity(), mapFragment)
            mapViewModel = model
            // Marks the map as embedded in this screen rather than shown on its own.
            model.setEmbedded(true)

            model.setMapContentDescription(requireContext().getString(R.string.haf_descr_home_module_map))

            model.showLocation(location, false)
            // The camera jumps to the location without animation.
            location?.let { model.zoomTo(ZoomPositionBuilder().setBoundsValue(GeoPoint(it)).setIsAnimated(false)) }

            // SwitchObserver is wrapped in an Observer<GeoEvent> so that observeEvent can accept
            // it; it is bound to the current view lifecycle.
            model.mapClickedEvent.observeEvent(viewLifecycleOwner, observer = SwitchObserver(this, 5).let { observer -> Observer<GeoEvent> { observer.onChanged(it) } })

            // The progress indicator is hidden once the preview is configured.
            rootView!!.findViewById<View>(R.id.progress_map_init)?.visibility = View.GONE
        }

        // On tablets the map container is hidden completely.
        if (AppUtils.isTabletLayout) {
            rootView!!.findViewById<View>(R.id.fragment_map)?.visibility = View.GONE
        }

        // Returns the same cached view each time, never a new one after the first inflation.
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Stations are tracked as "station"; every other type, and a null location, as "location".
        Webbug.trackScreen(requireActivity(), "locationinfo", Webbug.Param("type", if (location?.type == Location.TYP_STATION) "station" else "location"))
    }

    /**
     * Returns a pair only when an action exists for label and the map config loads; the config
     * file name also names the MapScreen instance. An unknown label or a failing config gives
     * null.
     */
    fun createNavigationPair(label: String, configFileName: String): PairValue<NavigationAction, MapScreen>? {
        val navigationAction = NavigationActionProvider.getAction(label)
        if (navigationAction != null && MapConfigManager.tryLoadConfig(requireContext(), configFileName))
            return PairValue(navigationAction, MapScreen.createInstance(configFileName))
        else
            return null
    }

    inner class LocationButtonClickListener(// Soll der Ort als Start verwendet werden?
            val mAsStart: Boolean) : View.OnClickListener {

        /**
         * Writes the location's main mast into the shared ConnectionRequestStore request and opens
         * a screen built around that request.
         */
        override fun onClick(v: View) {
            val request = ConnectionRequestStore.request

            // We need the main mast
            val location = location!!.getMainMastOrThis()

            val flags: Int
            // Setting the start also clears any via stops; setting the target leaves the vias in
            // place, and each case passes its own flags value to the screen builder.
            if (mAsStart) {
                request.start = location
                request.clearVias()
                flags = 200
            } else {
                request.target = location
                flags = 100
            }

            // The request time is reset with setTime(null, false) before the request is stored
            // back.
            request.setTime(null, false)

            ConnectionRequestStore.request = request

            (getTabletMapHost(this@LocationInfoFragment)).getMapViewModel()?.shouldStay = true

            // The new screen receives the updated request as its pending request and is shown
            // through viewNavigator.
            val builder = ScreenFactory.Builder()
            builder.pendingRequest = request
            builder.setFlags(flags)
            builder.show(viewNavigator)
        }

    }

    inner class NetworkMapItemClickListener : CustomListView.OnItemClickListener {
        /**
         * A position outside the adapter's network map list opens nothing; a valid one opens a
         * NetworkMapPlanFragment that gets the map as the "EXTRA_NETWORK_MAP" parcelable.
         */
        override fun onItemClick(l: ViewGroup, v: View, position: Int) {
            val adapter = mapsAdapter!!
            val networkMap = if (position in 0 until adapter.networkMaps.size) adapter.networkMaps[position] else null
            if (networkMap != null) {
                val fragment = NetworkMapPlanFragment()
                val args = Bundle()
                args.putParcelable("EXTRA_NETWORK_MAP", networkMap)
                fragment.setArguments(args)
                (viewNavigator as ScreenNavigation).navigate(null, ScreenProvider(fragment, 0))
            }
        }
    }

    inner class TariffListClickListener : View.OnClickListener {
        /**
         * Passes the location as a string argument to TariffListScreen, which is pushed onto the
         * navigation; location!! throws when no location is set.
         */
        override fun onClick(v: View) {
            val args = Bundle()
            args.putString("de.talnolor.tariff.TariffListScreen.EXTRA_LOCATION", location!!.getLocationAsString())

            val tariffListScreen = TariffListScreen()
            tariffListScreen.setArguments(args)
            (viewNavigator as ScreenNavigation).showScreen(tariffListScreen, ScreenNavigation.FLAG_PUSH)
        }
    }

    /**
     * Adds no members of its own, so it implements ListCallback with nothing beyond what the
     * interface itself provides.
     */
    inner class ProductListCallback : LocationProductsAdapter.ListCallback

    /**
     * Does nothing unless both the tariff item and the location are set; otherwise it writes the
     * location into the item before the tariff is opened.
     */
    fun startSearch(tariffItem: ExternalLink?, tariffCategory: String?) {
        if (tariffItem != null && location != null) {
            tariffItem.location = location!!
            TariffLauncher.openTariff(requireActivity(), tariffItem, viewNavigator, tariffCategory)
        }
    }

    companion object {
        /**
         * Read once, when the companion object is first initialised, with UNGROUPED as the default
         * when the config key gives no mode.
         */
        val tariffListMode: MainConfig.TariffListMode? = MainConfig.getInstance().parseTariffListMode("LOCATIONINFO_TARIFF_LIST_MODE", MainConfig.TariffListMode.UNGROUPED)
    }
}
