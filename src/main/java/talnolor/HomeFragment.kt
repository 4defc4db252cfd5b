/*
 * Shows the home screen as a list of modules fed by a shared HomeViewModel. onAttach registers
 * with the view model, and onDetach unregisters. The root view is inflated once and reused
 * whenever the view is re-created. Between onResume and onPause the fragment keeps a location
 * request, an optional periodic refresh timer, a minute tick and a permission listener, all torn
 * down in onPause. onStart and onStop swap and restore the toolbar's custom header.
 */
package talnolor

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.home.view.HomeModuleView
import de.talnolor.home.view.PositioningListener
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.ILocationServiceListener
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.request.LocationServiceRequest
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import java.util.Calendar
import java.util.Date
import java.util.Timer

open class HomeFragment : TalnolorScreen(), HomeViewModel.HomeChangeListener {

    /**
     * Set in onAttach, so every other method here relies on attach having happened first.
     */
    private lateinit var homeViewModel: HomeViewModel
    /**
     * Built in the first onCreateView and kept along with rootView, so module views survive view
     * re-creation.
     */
    private lateinit var moduleAdapter: HomeModulesPresenter

    /**
     * Bound to the main looper, so ticks and their module refreshes run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A value of -1 means not bound. requestLocationUpdate binds only while the value is negative,
     * and onPause releases the binding and resets it.
     */
    private var locationServiceId: Int = -1
    private var swipeRefresh: SwipeRefreshLayout? = null
    /**
     * Non-null only from onResume to onPause, and only when the auto-refresh interval setting is
     * positive.
     */
    private var refreshTimer: Timer? = null
    /**
     * Created once and reused so that removeCallbacks can find the pending post.
     */
    private var tickRunnable: Runnable? = null
    /**
     * The single active request. Each new request cancels the previous one first.
     */
    private var locationRequest: LocationServiceRequest? = null
    private var permissionListener: PermissionCheckListener? = null
    /**
     * Kept after onDestroyView so the next onCreateView reuses the same views instead of inflating
     * again.
     */
    private var rootView: ViewGroup? = null
    /**
     * Display options captured in onStart and written back in onStop.
     */
    private var savedFlags = 0
    /**
     * Stays null unless the header-image setting is on and the host is a DialogActivityRef. In
     * that case onStart and onStop do nothing.
     */
    private var toolbarController: androidx.appcompat.app.ActionBar? = null


    /**
     * Ignored while the fragment is not added. Modules are rebound only if a view exists, but the
     * location request is restarted either way.
     */
    override fun onHomeChanged() {
        if (isAdded) {
            if (view != null) moduleAdapter.bindModuleViews(moduleAdapter.moduleViews, childFragmentManager,
                viewLifecycleOwner)
            requestLocationUpdate()
        }
    }

    override fun getNavigationTarget(): FragmentContainerProvider {
        return FragmentContainerProvider(TrmScreenType.HOME)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        homeViewModel = provideGlobalScopedAndroidViewModel(HomeViewModel::class.java, "HOME_SCREEN_SCOPE")
        homeViewModel.addListener(this)
        permissionListener = PermissionListener()
        defaultMenuActions = true
        // The edit action is added only when the home screen is editable and the open-via-action
        // setting is not turned off.
        if (AppSettings.instance.isHomeScreenEditable && AppSettings.instance.getBoolean(
                "HOME_SCREEN_EDITOR_OPEN_VIA_ACTION", true)) addSimpleMenuAction(
            R.string.haf_action_edit_home_screen,
            de.talnolor.android.R.drawable.haf_ic_edit_push,
            MenuAction.PRIORITY_HIGHEST
        ) { MapLoadedRunnable(this, 10).run() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            setTitle(getString(R.string.haf_nav_title_home))
            val host = requireActivity()
            if (AppSettings.instance.getBoolean("HOME_TOOLBAR_SHOW_IMAGE",
                    false) && host is DialogActivityRef) toolbarController =
                host.supportActionBar
            rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_home, container, false) as ViewGroup
            val listView = rootView!!.findViewById<CustomListView>(R.id.home_list)
            moduleAdapter = HomeModulesPresenter(host,
                this,
                getTabletMapHost(this),
                viewNavigator,
                this,
                this)
            listView?.setAdapter(moduleAdapter)
            swipeRefresh = rootView!!.findViewById(R.id.swipe_refresh)
            swipeRefresh?.let {
                it.setOnRefreshListener {
                    homeViewModel.onRefresh()
                    // The spinner is hidden as soon as the refresh is requested, not when new data
                    // arrives.
                    it.isRefreshing = false
                }
                SwipeRefreshLayoutUtils.setSwipeRefreshColors(swipeRefresh)
                it.isEnabled = AppSettings.instance.isPullToRefreshEnabled
            }
        } else {
            // A view can have only one parent. The cached root is removed from its old container
            // before it is returned again.
            if (rootView!!.parent != null) {
                (rootView!!.parent as ViewGroup).removeView(rootView)
            }
        }
        // Rebound on every call because childFragmentManager and viewLifecycleOwner belong to the
        // current view.
        moduleAdapter.bindModuleViews(moduleAdapter.moduleViews, childFragmentManager,
            viewLifecycleOwner)
        val editView = rootView!!.findViewById<View>(R.id.view_home_module_edit_home_screen)
        if (editView != null && AppSettings.instance.isHomeScreenEditable) {
            editView.setOnClickListener {
                MapLoadedRunnable(this, 10).run()
            }
            editView.visibility = View.VISIBLE
        } else if (editView != null) {
            editView.visibility = View.GONE
        }
        // Tied to the current view's lifecycle, so the observer registered for an earlier view
        // stops when that view is destroyed.
        homeViewModel.visibleModules.observe(viewLifecycleOwner, moduleAdapter::setItems)
        homeViewModel.editDescription.let {
            val descriptionView =
                rootView!!.findViewById<TextView>(R.id.view_home_module_edit_home_screen_description)
            BindingUtils.bindText(descriptionView, viewLifecycleOwner, it)
            BindingUtils.bindVisibleOrGoneOnNull(descriptionView, viewLifecycleOwner, it)
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Module views outlive the fragment view through the adapter. Each one gets onRefresh
        // here.
        moduleAdapter.moduleViews.forEach { view: HomeModuleView -> view.onRefresh() }
    }

    override fun onDetach() {
        super.onDetach()
        homeViewModel.removeListener(this)
    }

    /**
     * Undoes everything onResume started: the refresh timer, the location request and binding, the
     * pending tick and the permission listener.
     */
    override fun onPause() {
        super.onPause()
        if (refreshTimer != null) {
            refreshTimer!!.cancel()
        }
        refreshTimer = null
        val locationService = LocationServiceFactory.getLocationService(requireContext())
        if (locationRequest != null) {
            locationService.cancelRequest(locationRequest!!)
        }
        locationService.release(locationServiceId)
        locationServiceId = -1
        locationRequest = null
        if (tickRunnable != null) {
            handler.removeCallbacks(tickRunnable!!)
        }
        removePermissionCheckListener(permissionListener!!)
    }

    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "homescreen-main")
        requestLocationUpdate()
        // The setting is in seconds. For example, 30 gives a first run 30000 ms from now and then
        // one every 30000 ms. A value of 0 or less starts no timer.
        val refreshInterval = AppSettings.instance.preferences.getInt(
            "HOME_MODULE_AUTO_REFRESH_INTERVAL", 0) * 1000L
        if (refreshInterval > 0) {
            refreshTimer = Timer()
            refreshTimer!!.schedule(RefreshTimerTask(this),
                Date(System.currentTimeMillis() + refreshInterval),
                refreshInterval)
        }
        restartTickTimer()
        addPermissionCheckListener(permissionListener!!)
    }

    override fun onStart() {
        super.onStart()
        toolbarController?.let {
            savedFlags = it.getDisplayOptions()
            // switch the display options for the header layout; restored in onStop
            it.setDisplayOptions(
                savedFlags and 8.inv() or
                        0x10)
            it.setCustomView(de.talnolor.android.R.layout.haf_homescreen_header)
        }
    }

    override fun onStop() {
        super.onStop()
        toolbarController?.let {
            it.setCustomView(null)
            // Restores exactly the options captured in onStart, after removing the custom header.
            it.setDisplayOptions(savedFlags)
        }
    }

    /**
     * Refreshes only the modules that are RefreshableView, then schedules the next tick. The chain
     * continues until onPause removes the callback.
     */
    private inner class TickRunnable : Runnable {

        override fun run() {
            moduleAdapter.moduleViews.forEach { view: HomeModuleView ->
                if (view is RefreshableView) {
                    (view as RefreshableView).refresh()
                }
            }
            restartTickTimer()
        }
    }

    fun restartTickTimer() {
        // Removing before posting keeps at most one tick pending, even when this is called again
        // while one is already queued.
        if (tickRunnable != null) handler.removeCallbacks(tickRunnable!!)
        if (tickRunnable == null) tickRunnable = TickRunnable()
        // run again at the start of the next minute
        val seconds = 60 - TalnolorDateTime().getField(Calendar.SECOND)
        // At second 45 the delay is 15 s. At second 0 it is a full 60 s.
        handler.postDelayed(tickRunnable!!, seconds.toLong() * 1000)
    }

    fun requestLocationUpdate() {
        val locationService = LocationServiceFactory.getLocationService(requireContext())
        // The setting is in seconds and is converted to milliseconds. The default is 0.
        val refreshInterval = 1000 * AppSettings.instance.preferences.getInt(
            "HOME_MODULE_LOCATION_REFRESH_INTERVAL", 0)
        if (locationRequest != null) {
            locationService.cancelRequest(locationRequest!!)
        }
        // Every call makes a new listener, so firstFix and the one-second throttle start fresh for
        // each request.
        locationRequest = LocationServiceRequest(HomeLocationListener()).setInterval(
            refreshInterval)
        if (locationServiceId < 0) {
            locationServiceId = locationService.bind()
        }
        locationService.requestLocation(locationRequest!!)
        moduleAdapter.onLocationRequested()
    }

    /**
     * Repeats the location request when ACCESS_FINE_LOCATION is among the checked permissions.
     * Only one request is made, even if that permission appears more than once.
     */
    private inner class PermissionListener : PermissionCheckListener {

        override fun onPermissionCheckResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            for (permission in permissions) {
                if (Manifest.permission.ACCESS_FINE_LOCATION == permission) {
                    requestLocationUpdate()
                    break
                }
            }
        }
    }

    private inner class HomeLocationListener : ILocationServiceListener {

        /**
         * Starts at 0, so the first position received always passes the throttle.
         */
        var lastFoundTime: Long = 0
        /**
         * True until the first position is passed on. Errors and timeouts report it without
         * changing it.
         */
        var firstFix = true

        override fun onError(errorType: ILocationServiceListener.ErrorType) {
            // ERR_NOT_AVAILABLE maps to ERROR_NOTFOUND. Every other error type maps to
            // ERROR_INACTIVE.
            if (errorType == ILocationServiceListener.ErrorType.ERR_NOT_AVAILABLE){
                moduleAdapter.updatePosition(null,
                    PositioningListener.PositionState.ERROR_NOTFOUND, firstFix)
            } else {
                moduleAdapter.updatePosition(null,
                    PositioningListener.PositionState.ERROR_INACTIVE, firstFix)
            }
        }

        override fun onLocationFound(positioning: GeoPositioning) {
            // pass on at most one position per second
            if (System.currentTimeMillis() - lastFoundTime > 1000) {
                moduleAdapter.updatePosition(positioning,
                    PositioningListener.PositionState.FOUND, firstFix)
                firstFix = false
                lastFoundTime = System.currentTimeMillis()
            }
        }

        override fun onTimeout() {
            moduleAdapter.updatePosition(null,
                PositioningListener.PositionState.TIMEOUT, firstFix)
        }
    }
}
