/*
 * Screen for booking a taxi. A trip-search form picks the start and destination, a view model
 * loads the connection and tariff, and a booking button opens the provider's external link.
 * createContent builds the form and embeds a map preview. It also binds visibility, enabled state,
 * a progress dialog and error toasts to the view model's live data. The view model, the request
 * view state and the actions object are created lazily on first use, and the actions object takes
 * its request callback and request parameters from that view model. onContentReady can start a
 * location lookup whose result feeds the request.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.fragment.app.commit
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.tariff.xbook.ui.ExternalLinkTaxiBookingViewModel
import de.talnolor.utils.UiUtils
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.livedata.observeEvent
import kotlinx.coroutines.launch

class TaxiBookingFragment : BookingScreen() {

    /**
     * Stays null until createContent builds it, which is why onContentReady checks it before use.
     */
    var form: TripSearchController? = null

    var mapViewModel: MapViewModel? = null

    /**
     * Lazy because requireContext only works once the fragment is attached.
     */
    private val viewLazy = lazy { ConnectionRequestViewModel(requireContext()) }

    /**
     * Created on the first field tap or location result. It reads the request parameters from
     * taxiViewModel and gets the view model's ConnectionCallback as its request callback.
     */
    private val presenterLazy = lazy { ConnectionRequestActions(viewLazy.value, this, MainConfig.AutomaticStartMode.ANY_INPUT, requireActivity(), provideTalnolorViewNavigation(), this, taxiViewModel.conReqParams).apply { requestCallback = taxiViewModel.ConnectionCallback() } }

    private val viewModelLazy: Lazy<ExternalLinkTaxiBookingViewModel> = lazy {
        // Obtained once per fragment instance; after that, taxiViewModel returns the same object.
        ViewModelProvider(
                scopedViewModelStore(requireActivity(), this, talnolorViewModelScope(this)),
                ServiceViewModelFactory(requireActivity().application, spfService)
        ).get(ExternalLinkTaxiBookingViewModel::class.java)
    }

    val taxiViewModel: ExternalLinkTaxiBookingViewModel
        get() = viewModelLazy.value

    private var locationTracker: LocationFinder? = null

    var trackingState: RouteItem? = null
    var bookingState: Connection? = null

    override fun onContentRemoved() {}

    override fun onContentReady() {
        form?.refreshUi()
        val arguments = arguments

        // The flag is removed at the end of this block, so later calls with the same arguments
        // skip the location lookup.
        if (arguments != null && arguments.getBoolean("useCurrentPosition")) {
            // The position found becomes the start of the request (100 is the start field).
            val callback = OnLocationSelectedListener { location, requestId ->
                presenterLazy.value.onLocationSelected(location, requestId)
            }
            // Cancels a lookup that is still pending, so an earlier tracker does not also report a
            // location.
            locationTracker?.cancel()

            locationTracker = LocationFinder(requireContext(), callback, 100).apply {
                requestLastLocation()
            }
            if (form != null) {
                // addMonths(5 * 12) moves the new date time 60 months, that is five years, forward
                // before it becomes the form's request.
                form!!.setRequest(TalnolorDateTime().apply {
                    addMonths(5 * 12)
                })
            }
            arguments.remove("useCurrentPosition")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, so it is in place before createContent runs.
        supportsMap = true
    }

    override fun createContent(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.haf_screen_taxibooking, container, false)
        val datePickerCallback = DateTimeCallback()
        // The form reads and writes date and time through taxiViewModel.dateTimeData and reports
        // changes to this fragment as its callback.
        form = TripSearchController.Builder(requireContext())
                .setCallback(this)
                .enableExtendedSearch(true)
                .setDateTimeData(taxiViewModel.dateTimeData)
                .setDatePickerCallback(datePickerCallback)
                .build().apply {
                    setShowDateInfo(true)
                    showViaButton(false)
                }

        // Tapping the start field opens the start search, and tapping the destination field opens
        // the destination search, both through setPresenterActive.
        val textInputStart: TextView? = root.findViewById<TextView>(R.id.text_input_start)?.apply {
            setOnClickListener { setPresenterActive(true) }
        }
        val textInputDestination: TextView? = root.findViewById<TextView>(R.id.text_input_destination)?.apply {
            setOnClickListener { setPresenterActive(false) }
        }

        root.findViewById<ViewGroup>(de.talnolor.spf.R.id.map_preview_container)?.also { container ->
            ViewCompat.setImportantForAccessibility(container, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS)
            // The preview is a child map fragment that zooms on the current position at first, and
            // its view model is marked as embedded.
            val mapFlyoutFragment = de.talnolor.map.screen.MapScreen().apply {
                arguments = MapScreen.createArguments(
                        "preview",
                        viewModelScope = null,
                        simpleFlyoutButtonMask = 0,
                        zoomInitiallyOnCurrentPosition = true,
                        detailedFlyout = MainConfig.instance.isUseMapFlyout
                )
            }
            mapViewModel = MapViewModel.forScreen(requireActivity(), mapFlyoutFragment).apply {
                setEmbedded(true)
            }

            // replace swaps out any preview already in the container instead of adding a second
            // one.
            childFragmentManager.commit {
                setReorderingAllowed(true)
                replace(de.talnolor.spf.R.id.map_preview_container, mapFlyoutFragment)
            }
        }

        // The observer gets both input fields and the root so it can update them when externalLink
        // changes.
        taxiViewModel.externalLink.observe(viewLifecycleOwner, ConnectionDetailsObserver(this, textInputStart, textInputDestination, root))

        // Duration, distance and their background show only while hasConnection is true; a missing
        // view is skipped by the safe call.
        root.findViewById<View>(de.talnolor.spf.R.id.text_connection_duration)?.also {
            BindingUtils.bindVisibleOrGone(it, viewLifecycleOwner, taxiViewModel.hasConnection)
        }

        root.findViewById<View>(de.talnolor.spf.R.id.text_connection_distance)?.also {
            BindingUtils.bindVisibleOrGone(it, viewLifecycleOwner, taxiViewModel.hasConnection)
        }

        root.findViewById<View>(R.id.layout_background_connection_travel_infos)?.also {
            BindingUtils.bindVisibleOrGone(it, viewLifecycleOwner, taxiViewModel.hasConnection)
        }

        taxiViewModel.tariff.observe(viewLifecycleOwner, ViewBindingObserver(root, 0))

        root.findViewById<Button>(de.talnolor.spf.R.id.button_book).also { button ->
            // Booking opens the provider's external link (ViewClickListener kind 8).
            button.setOnClickListener(ViewClickListener(this, 8))
            // Booking is possible only while a connection exists.
            BindingUtils.bindEnabled(button, viewLifecycleOwner, taxiViewModel.hasConnection)
        }

        // The dialog is not cancelable, so it closes only when loading ends or the view is
        // destroyed.
        val progressDialog = AlertDialog.Builder(requireContext()).apply {
            setCancelable(false)
            setView(ProgressBar(requireContext()))
        }.create()
        // Dismissing on view destruction keeps the dialog from outliving its view.
        viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                progressDialog.dismiss()
            }
        })

        taxiViewModel.loadingConnection.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) progressDialog.show() else progressDialog.dismiss()
        }

        // Each error event shows a failure toast.
        taxiViewModel.errorLoadingConnection.observeEvent(viewLifecycleOwner) {
            UiUtils.showToast(requireContext(), R.string.haf_taxi_open_details_failed)
        }

        // A new request zooms the map preview to its start or destination.
        taxiViewModel.conReqParams.value.observe(viewLifecycleOwner) { requestParams ->
            lifecycleScope.launch { zoomToBookingLocations(requestParams, this@TaxiBookingFragment) }
        }

        return root
    }

    /**
     * true opens the start search with its flag set to false, and false opens the destination
     * search. Either call creates the actions object on first use.
     */
    fun setPresenterActive(isStation: Boolean) {
        if (isStation)
            presenterLazy.value.showStartLocationSearch(false)
        else
            presenterLazy.value.showDestinationSearch()
    }

    /**
     * Leaves the booking after the provider's interface failed; with [finishActivity] the whole
     * activity closes, otherwise only this screen.
     */
    fun exitByApiError(finishActivity: Boolean) {
        if (finishActivity) {
            requireActivity().finish()
        } else {
            handleBackAction()
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
