/*
 * Shows one journey's details, either as a list in a child JourneyDetailsFragment or on a
 * MapScreen, swapping the two in the same container and switching the map, list and refresh menu
 * actions to match. onCreateView reads the journey and an optional reference stop from the
 * arguments as JSON, builds the details fragment, inflates the layout and, when the journey has no
 * stop sequence yet, requests it through JourneyDetailsProvider. DetailsCallbackImpl then stores
 * the loaded journey, draws it on the map, starts loading its first image if there is one, and
 * hands it to the fragment. The journey is drawn only once a MapViewModel is set, either by
 * showMap or by onMapViewModelAttached, and mapShown decides whether a recreated view shows the
 * map or the list.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import de.talnolor.app.MainConfig
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.app.menu.actions.SimpleMenuAction
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.maps.data.MapData
import de.talnolor.utils.DeferredCallback
import de.talnolor.data.Journey
import de.talnolor.data.Stop
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.JourneyDetailsImageView
import de.talnolor.ui.view.JourneyDirectionView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.awaitDeferred

open class JourneyDetailsScreen : TalnolorScreen(), MapJourneyListener {
    /**
     * True while a MapScreen is the fragment in the container; showFragment sets it, and view
     * recreation and the back interceptor read it to decide what to show.
     */
    var mapShown = false
    /**
     * Records whether the last showFragment call was animated; onResume resets it to false.
     */
    var transitionAnimated = false
    /**
     * Built in onCreateView only when there are arguments, or an empty bundle because showNothing
     * is true; the methods that use it with !! need onCreateView to have built it first.
     */
    var detailsFragment: JourneyDetailsFragment? = null
    /**
     * Created lazily by showMap and reused for later switches; onDestroy drops it, so the next
     * showMap creates a new one.
     */
    var mapScreen: MapScreen? = null

    var journey: Journey? = null
    var rootView: ViewGroup? = null
    var journeyHeadView: JourneyDirectionView? = null
    var journeyImageView: JourneyDetailsImageView? = null
    var takeAsMyTrainButton: View? = null
    var useAsDepartureButton: View? = null
    var offlineView: View? = null
    var mapViewModel: MapViewModel? = null
    /**
     * Created on the first getJourneyDetailsCallback call and returned on every later call.
     */
    var detailsCallback: CallbackImpl? = null
    /**
     * Makes sure the back interceptor is added only once, even when a map view model is attached
     * more than once.
     */
    private var backInterceptorAdded = false

    val showMapAction: SimpleMenuAction
    val showListAction: SimpleMenuAction
    val refreshAction: MenuAction

    /**
     * Registers the three menu actions once per screen instance; updateMenuVisibility later
     * decides which of them are visible.
     */
    init {
        setTitle(R.string.haf_title_journey_details)
        primaryScreen = true
        showMapAction = addSimpleMenuAction(
            R.string.haf_show_map,
            R.drawable.haf_action_map,
            MenuAction.PRIORITY_HIGHEST
        ) { showMap() }
        // Switches back to the details list with animation; this needs detailsFragment to exist
        // already.
        showListAction = addSimpleMenuAction(
            R.string.haf_show_list,
            de.talnolor.android.R.drawable.haf_action_connection,
            MenuAction.PRIORITY_HIGHEST
        ) { showFragment(detailsFragment!!, true) }
        // Refresh reloads the details fragment's content rather than this screen's journey.
        refreshAction = addMenuAction(
            RefreshMenuAction(MenuAction.PRIORITY_HIGH) {
                detailsFragment!!.reload()
            })
    }

    /**
     * An existing map screen is reused; the view model is taken for that screen after
     * showFragment, and the journey is then drawn on it.
     */
    fun showMap() {
        if (mapScreen == null) {
            val useMapFlyout = MainConfig.instance.isUseMapFlyout
            mapScreen = MapScreen().apply {
                arguments = MapScreen.createArguments("default", 0, true, useMapFlyout, null)
            }
        }
        Webbug.trackScreen(requireActivity(), "map", Webbug.Param("type", "routedetails"))
        showFragment(mapScreen!!, true)

        mapViewModel = MapViewModel.forScreen(requireActivity(), mapScreen!!)
        loadJourneyOnMap()
    }

    /**
     * Helper method to determine whether the "take as my train" button should be shown.
     * This method checks whether the relevant app setting is enabled.
     * Furthermore, it checks whether the journey has a stop sequence loaded
     * and whether that stop sequence provides a departure stop.
     *
     * @return True if the button should be displayed or not.
     */
    open fun canTakeAsMyTrain(): Boolean {
        // A missing setting falls back to "0" and counts as disabled, and any value other than "0"
        // enables the button. Example: the setting is "1", the stop sequence is loaded and there
        // is a departure stop, so the result is true.
        return !("0" == TalnolorAppConfig.INSTANCE.settings.getString("TRAININFO_SHOW_TAKE_AS_MY_TRAIN", "0"))
                && journey!!.hasStopSequenceLoaded()
                && journey!!.allStops.departureStop != null
    }

    /** The layout shows its own "use as departure" button (my train). */
    open fun isLegacyLayout(): Boolean = false

    /**
     * Lazily creates a single CallbackImpl and returns that same instance on every later call.
     */
    open fun getJourneyDetailsCallback(): JourneyDetailsFragment.Callback {
        if (detailsCallback == null) {
            detailsCallback = CallbackImpl()
        }
        return detailsCallback!!
    }

    open fun createDataListener(): JourneyDetailsFragment.StopSelectionListener =
        object : JourneyDetailsFragment.StopSelectionListener {
            // A selected stop opens its location screen.
            override fun onStopSelected(stop: Stop, view: View) {
                val screen = MiscUtils2.createLocationScreen(null, stop.location, null)
                (getNavigation() as ScreenNavigation).push(screen, ScreenNavigation.FLAG_PUSH)
            }
        }

    /**
     * While the map is shown, only the list action is visible. While the list is shown, the list
     * action is hidden. Refresh then needs both the refresh-button setting and isRefreshAllowed.
     * The map action needs the JOURNEY_DETAILS_MAP_COMMAND flag (default true), ready fragment
     * content and a non-tablet layout.
     */
    fun updateMenuVisibility() {
        if (mapShown) {
            showMapAction.setVisible(false)
            refreshAction.setVisible(false)
            showListAction.setVisible(true)
        } else {
            refreshAction.setVisible(
                TalnolorAppConfig.INSTANCE.isButtonRefreshEnabled && isRefreshAllowed
            )
            showMapAction.setVisible(
                TalnolorAppConfig.INSTANCE.getBoolean("JOURNEY_DETAILS_MAP_COMMAND", true)
                        && detailsFragment!!.isContentReady()
                        && !AppUtils.isTabletLayout
            )
            showListAction.setVisible(false)
        }
    }

    fun updateDestinationVisibility() {
        val journeyHead = journeyHeadView
        if (journeyHead != null) {
            // The destination line is shown only for a non-null, non-empty destination; if the
            // layout has no head view, nothing changes.
            val destinationAvailable = journey!!.destination != null && !journey!!.destination.isEmpty()
            ViewUtils.setVisible(journeyHead.destinationView, destinationAvailable)
        }
    }

    /**
     * False for a missing journey or an unloaded stop sequence; only then does
     * allStops.isComplete() decide.
     */
    open val isStopSequenceComplete: Boolean
        get() = journey != null && journey!!.hasStopSequenceLoaded() && journey!!.allStops.isComplete()

    /**
     * Needs a journey and a search method other than OFFLINE. On top of that, a complete stop
     * sequence blocks refresh when isSearchNotOnline is set. Example: a complete sequence with
     * isSearchNotOnline true gives false, while an incomplete sequence gives true unless the
     * search method is offline.
     */
    open val isRefreshAllowed: Boolean
        get() = journey != null && (!isStopSequenceComplete || !TalnolorAppConfig.INSTANCE.isSearchNotOnline) && TalnolorAppConfig.INSTANCE.searchMethod != MainConfig.SearchMethod.OFFLINE

    /**
     * Opens a request screen for the journey's first stop (index 0) and passes the journey along,
     * so the journey needs at least one stop.
     */
    fun startStopRequest() {
        val requestParams = RequestParams(
            journey!!.allStops.getStop(0).location,
            null,
            null
        ).also {
            it.journey = journey
            it.stop = journey!!.allStops.getStop(0)
        }
        val builder = ScreenFactory.Builder()
        builder.params = requestParams
        builder.setFlags(200)
        builder.show(getNavigation())
    }

    /**
     * Replaces the content of the fragment_journeydetails container with the given fragment. The
     * map screen is attached as a sub view when it becomes the content and detached otherwise.
     * Only unanimated switches update the menu here.
     */
    fun showFragment(fragment: Fragment, animated: Boolean) {
        val fm = childFragmentManager
        val fragmentTransaction = fm.beginTransaction()
        if (mapScreen != null) {
            if (fragment === mapScreen) {
                attachSubView(mapScreen)
            } else {
                detachSubView(mapScreen)
            }
        }
        if (animated) {
            fragmentTransaction.setCustomAnimations(
                de.talnolor.android.R.anim.haf_fade_in,
                de.talnolor.android.R.anim.haf_fade_out
            )
        }
        fragmentTransaction.replace(R.id.fragment_journeydetails, fragment)
        fragmentTransaction.commit()
        transitionAnimated = animated
        // The check is on type, so any MapScreen counts as the map being shown.
        mapShown = fragment is MapScreen
        if (!animated) {
            updateMenuVisibility()
        }
    }

    /**
     * Does nothing until a map view model is set. Otherwise it removes the journey from the map,
     * adds it again asynchronously, and zooms to the resulting map data once it arrives; null data
     * means no zoom.
     */
    fun loadJourneyOnMap() {
        if (mapViewModel != null) {
            mapViewModel!!.removeFromMap(journey)
            awaitDeferred(
                mapViewModel!!.addToMapAsync(journey!!),
                DeferredCallback { mapData -> if (mapData != null) mapViewModel?.zoom(mapData as MapData, true) },
                viewLifecycleOwner
            )
        }
    }

    /**
     * With no journey it returns false and keeps nothing. Otherwise it keeps the model, draws the
     * journey if the stop sequence is loaded, adds the back interceptor the first time, and
     * returns whether the stop sequence is loaded.
     */
    override fun onMapViewModelAttached(mapViewModel: MapViewModel): Boolean {
        if (journey == null) {
            return false
        }
        this.mapViewModel = mapViewModel
        if (journey!!.hasStopSequenceLoaded()) {
            loadJourneyOnMap()
        }
        if (!backInterceptorAdded) {
            backInterceptorAdded = true
            // A back press while the map is shown returns to the list and consumes the event;
            // otherwise the interceptor returns false, so the press is not consumed here.
            addBackInterceptor {
                if (mapShown) {
                    showFragment(detailsFragment!!, true)
                    true
                } else {
                    false
                }
            }
        }
        return journey!!.hasStopSequenceLoaded()
    }

    /**
     * Removes the journey through the stored view model rather than the one passed in, and leaves
     * the field set.
     */
    override fun onMapViewModelDetached(mapViewModel: MapViewModel) {
        if (this.mapViewModel != null) {
            this.mapViewModel!!.removeFromMap(journey)
        }
    }

    override fun getNavigationTarget(): FragmentContainerProvider = FragmentContainerProvider(TrmScreenType.JOURNEY_DETAILS)

    /**
     * Subclasses return true to build the details list even when the screen has no arguments.
     */
    open fun showNothing(): Boolean = false

    /**
     * The view is built only the first time. Later calls reuse rootView, empty its fragment
     * container and then put back the map or the list, as mapShown says.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?
    ): View? {
        if (rootView == null) {
            // A screen that shows nothing (no journey to show) gets the details list without one.
            val arguments = arguments ?: Bundle().takeIf { showNothing() }
            if (arguments != null) {
                // When the argument is missing, journey stays null, and the later branches treat
                // the screen as having no journey.
                journey = arguments.getString(EXTRA_JOURNEY)?.let { JsonSerializers.parseJourney(it) }
                var refStop: Stop? = null
                if (arguments.getString(EXTRA_REF_STOP) != null) {
                    refStop = JsonSerializers.parseStop(arguments.getString(EXTRA_REF_STOP))
                }
                val currentJourney = journey
                // Refresh permission is worked out from the parsed journey here and fixed in the
                // fragment's arguments.
                val refreshAllowed = isRefreshAllowed
                val fragment = JourneyDetailsFragment()
                val fragmentArgs = Bundle()
                if (currentJourney != null) {
                    fragmentArgs.putString(
                        "de.talnolor.ui.screen.JourneyDetailsFragment.EXTRA_JOURNEY",
                        JsonSerializers.journeyToJson(currentJourney)
                    )
                }
                if (refStop != null) {
                    fragmentArgs.putString(
                        "de.talnolor.ui.screen.JourneyDetailsFragment.EXTRA_STOP",
                        JsonSerializers.stopToJson(refStop)
                    )
                }
                fragmentArgs.putBoolean("de.talnolor.ui.screen.JourneyDetailsFragment.EXTRA_REFRESH_ALLOWED", refreshAllowed)
                fragment.arguments = fragmentArgs
                detailsFragment = fragment
                detailsFragment!!.stopSelectionListener = createDataListener()
                // Called only after detailsFragment is assigned, because updateMenuVisibility
                // reads the fragment's content state.
                updateMenuVisibility()
            }
            rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_journey_details, container, false) as ViewGroup
            journeyHeadView = rootView!!.findViewById(R.id.journey_details_head)
            journeyImageView = rootView!!.findViewById(R.id.view_journey_details_image)
            takeAsMyTrainButton = rootView!!.findViewById(R.id.button_journey_details_take_as_my_train)
            useAsDepartureButton = rootView!!.findViewById(R.id.button_my_train_use_as_departure)
            offlineView = rootView!!.findViewById(R.id.text_offline)
            // The layout may lack either button, so each click listener is attached only if its
            // view exists.
            if (takeAsMyTrainButton != null) {
                takeAsMyTrainButton!!.setOnClickListener {
                    // Stores the journey as the current train only when canTakeAsMyTrain holds,
                    // and only then opens the first-stop request.
                    if (canTakeAsMyTrain()) {
                        MyTrainStore.current = journey
                        startStopRequest()
                    }
                }
            }
            if (useAsDepartureButton != null) {
                useAsDepartureButton!!.setOnClickListener {
                    startStopRequest()
                }
            }
            // The image view starts hidden whatever the journey is.
            ViewUtils.setVisible(journeyImageView, false)

            if (journey != null) {
                // without a loaded stop sequence the details are requested first
                if (!journey!!.hasStopSequenceLoaded()) {
                    val journeyHead = journeyHeadView
                    if (journeyHead != null) {
                        ViewUtils.setVisible(journeyHead.destinationView, false)
                    }

                    // The fragment stays in its loading state until DetailsCallbackImpl passes on
                    // the loaded journey or the error.
                    detailsFragment!!.loading = true

                    JourneyDetailsProvider(requireContext())
                        .loadJourneyDetailsDeprecatedInKotlin(journey!!, DetailsCallbackImpl())
                } else {
                    updateDestinationVisibility()
                }
            } else {
                // With no journey there is nothing to load, so the fragment is not put in the
                // loading state.
                detailsFragment!!.loading = false
            }
        } else {
            val container: ViewGroup? = rootView!!.findViewById(R.id.fragment_journeydetails)
            container?.removeAllViews()
        }
        // On a rebuilt view this restores whichever of map or list was shown; on the first build
        // mapShown is false, so the list appears without animation.
        if (mapShown) {
            showMap()
        } else {
            showFragment(detailsFragment!!, false)
        }
        return rootView
    }

    /**
     * Dropping the map screen here means a later showMap creates a fresh one.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapScreen = null
    }

    /**
     * Removes the journey from the map and detaches the map sub view, but keeps mapScreen so a
     * rebuilt view can show it again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (mapScreen != null) {
            if (mapViewModel != null) {
                mapViewModel!!.removeFromMap(journey)
            }
            detachSubView(mapScreen)
        }
    }

    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "route-details")
        // Kind 23 shows the journey's line and direction, the "take as my train" button and the
        // offline hint.
        AppUtils.runOnUiThread {
            DispatchRunnable(this, 23).run()
            updateMenuVisibility()
        }

        // reset transition
        transitionAnimated = false
    }

    /**
     * Declares no members of its own; getJourneyDetailsCallback hands out one shared instance.
     */
    inner class CallbackImpl : JourneyDetailsFragment.Callback

    /**
     * Receives the loaded journey details or the loading error.
     */
    inner class DetailsCallbackImpl : JourneyDetailsListener {
        /**
         * Replaces the screen's journey with the loaded one before anything else, so the map
         * drawing, the menu checks and the destination line all see the loaded stop sequence.
         */
        override fun onJourneyLoaded(journey: Journey) {
            this@JourneyDetailsScreen.journey = journey
            loadJourneyOnMap()
            // If there is at least one image URL and an image view, the fragment gets the journey
            // from the image view's loading callback; otherwise it gets the journey at once.
            if (journey.imageUrls.size > 0 && journeyImageView != null) {
                val imageUrl = journey.imageUrls[0] as String
                journeyImageView!!.setImageLoadingCallback { detailsFragment!!.onJourneyLoaded(journey) }
                val imageView = journeyImageView!!
                imageView.ImageLoadTask().execute(imageUrl)
            } else {
                detailsFragment!!.onJourneyLoaded(journey)
            }
            // Runs the same kind-23 dispatch and menu update as onResume, on the UI thread.
            AppUtils.runOnUiThread {
                DispatchRunnable(this@JourneyDetailsScreen, 23).run()
                updateMenuVisibility()
            }
            updateDestinationVisibility()
        }

        /**
         * Loading errors are only forwarded to the fragment; the screen's journey stays as it was.
         */
        override fun onLoadingError(error: LoadError) {
            detailsFragment!!.onLoadingError(error)
        }
    }

    companion object {
        /**
         * Argument keys read by onCreateView; the child fragment's arguments use separate
         * JourneyDetailsFragment keys.
         */
        private const val EXTRA_JOURNEY =
            "de.talnolor.ui.screen.JourneyDetailsScreen.EXTRA_JOURNEY"
        private const val EXTRA_REF_STOP =
            "de.talnolor.ui.screen.JourneyDetailsScreen.EXTRA_REF_STOP"

        /**
         * Serializes the journey, and the reference stop if given, to JSON in the arguments that
         * onCreateView parses back; a null refStop leaves that key out.
         */
        @JvmStatic
        fun newInstance(journey: Journey, refStop: Stop?): JourneyDetailsScreen {
            val w = JourneyDetailsScreen()
            val args = Bundle()
            args.putString(EXTRA_JOURNEY, JsonSerializers.journeyToJson(journey))
            if (refStop != null) {
                args.putString(EXTRA_REF_STOP, JsonSerializers.stopToJson(refStop))
            }
            w.arguments = args
            return w
        }
    }
}
