/*
 * Shows the details of one booking and lets the user open, reopen or end the ride. createContent
 * inflates the layout, starts loading in the view model and binds each view to a LiveData of that
 * view model, mostly through BindingUtils for text and visibility. Button clicks call view-model
 * actions, and view-model events come back as the end-ride dialog, a focus request or a snackbar.
 * In this fragment, endUsage is reached only through showDialog, which first stores the chosen
 * return place in the view model.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.appcompat.app.AlertDialog
import com.google.android.material.snackbar.Snackbar
import de.talnolor.utils.livedata.Event
import org.joda.time.DateTime
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.spf.ui.BookingStatusView
import de.talnolor.utils.extension.getDateString
import de.talnolor.utils.extension.getTimeString
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.spf.R

open class EmobilBookingDetailsFragment : BookingDetailsFragment() {
    val layoutId = de.talnolor.android.R.layout.haf_screen_emobil_booking_details
    /**
     * Built on first access from a store that scopedViewModelStore gives for the activity, this
     * fragment and bookingKey's current value, with a ServiceViewModelFactory around spfService.
     * Both suppliers call requireActivity, so the first access must happen while the fragment is
     * attached.
     */
    val viewModelLazy: Lazy<EmobilViewModel> =
        ViewModelLazy(
            EmobilViewModel::class,
            { scopedViewModelStore(requireActivity(), this, bookingKey.value) },
            { ServiceViewModelFactory(requireActivity().application, spfService) }
        )

    /**
     * Every read goes through viewModelLazy, so all reads share the one instance made on first
     * access.
     */
    override val viewModel: EmobilViewModel
        get() {
            return viewModelLazy.value
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setTitle(R.string.haf_xbook_emobil_booking_details_title)
    }

    override fun createContent(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        updateEntitlement()

        val view = inflater.inflate(layoutId, container, false)
        // Views reached below with a safe call may be missing from the layout. swipeRefresh,
        // endRideButton, errorGroup and errorRetryButton are used directly and would throw if
        // absent.
        val swipeRefresh = view.findViewById<SwipeRefreshLayout>(de.talnolor.android.R.id.swiperefresh_nextbike_booking_details)
        val mapPreviewContainer = view.findViewById<FrameLayout>(R.id.map_preview_container)
        val vehicleNumberText = view.findViewById<TextView>(R.id.text_xbook_booking_vehicle_number)
        val statusView = view.findViewById<BookingStatusView>(R.id.text_xbook_booking_status)
        val customerIdText = view.findViewById<TextView>(R.id.text_xbook_booking_customer_id)
        val timeText = view.findViewById<TextView>(R.id.text_xbook_booking_time)
        val distanceText = view.findViewById<TextView>(R.id.text_xbook_booking_distance)
        val stationText = view.findViewById<TextView>(R.id.text_xbook_booking_station)
        val stationBoxText = view.findViewById<TextView>(de.talnolor.android.R.id.text_xbook_booking_station_box)
        val tariffText = view.findViewById<TextView>(R.id.text_xbook_booking_tariff)
        val priceText = view.findViewById<TextView>(R.id.text_xbook_booking_price)
        val vehicleImage = view.findViewById<ImageView>(R.id.image_xbook_vehicle)
        val endRideButton = view.findViewById<Button>(R.id.button_xbook_end_ride)
        val startRideButton = view.findViewById<Button>(R.id.button_xbook_start_ride)
        val reopenButton = view.findViewById<Button>(de.talnolor.android.R.id.button_xbook_reopen)
        val errorGroup = view.findViewById<Group>(de.talnolor.android.R.id.group_error)
        val errorRetryButton = view.findViewById<Button>(de.talnolor.android.R.id.button_error_retry)
        val bookingHintLayout = view.findViewById<LinearLayout>(de.talnolor.android.R.id.group_booking_hint)
        val progressBar = view.findViewById<ProgressBar>(R.id.progress_booking)
        val footerButtonContainer = view.findViewById<LinearLayout>(de.talnolor.android.R.id.footer_button_container)
        this.bindCallButton(view.findViewById(R.id.button_msp_support))

        // Loading starts each time the view is created, and the observers registered below are
        // tied to the view's lifecycle.
        viewModel.load()
        addMapPreview(mapPreviewContainer)
        // showDialog returns early on a null event or one whose consume yields null.
        viewModel.showDialogEvent.observe(
            viewLifecycleOwner,
            Observer(::showDialog)
        )
        // Observed so that the box's return places hold a value when the end-ride dialog reads them.
        viewModel.boxItems.observe(viewLifecycleOwner, Observer {})

        swipeRefresh.setOnRefreshListener { viewModel.refresh() }

        // A null value counts as not refreshing.
        viewModel.refreshing.observe(viewLifecycleOwner, Observer {
            swipeRefresh.isRefreshing = it ?: false
        })

        this.viewModel.navigationEvent.observeEvent(viewLifecycleOwner) { view.requestFocus() }

        customerIdText?.let { BindingUtils.bindText(it, viewLifecycleOwner, viewModel.customerId) }
        vehicleNumberText?.let { BindingUtils.bindText(it, viewLifecycleOwner, viewModel.vehicleLabel) }
        viewModel.tariffLabel.observe(viewLifecycleOwner, TextViewObserver(tariffText, 0))

        // Footer
        startRideButton?.let { BindingUtils.bindText(it, viewLifecycleOwner, viewModel.openLabel) }
        // A click here only asks the view model to confirm; the ride ends only from the dialog's
        // positive button.
        endRideButton.setOnClickListener { viewModel.confirmEndRide() }
        startRideButton?.setOnClickListener { viewModel.openBox() }
        reopenButton?.setOnClickListener { viewModel.reopenBox() }
        // Each footer control follows its own flag, and footerVisible hides the whole container,
        // including those controls, when false.
        BindingUtils.bindVisibleOrGone(endRideButton, viewLifecycleOwner, viewModel.canEnd)
        bookingHintLayout?.let { BindingUtils.bindVisibleOrGone(it, viewLifecycleOwner, viewModel.closedBoxFlag) }
        startRideButton?.let { BindingUtils.bindVisibleOrGone(it, viewLifecycleOwner, viewModel.openCarFlag) }
        reopenButton?.let { BindingUtils.bindVisibleOrGone(it, viewLifecycleOwner, viewModel.canReopen) }
        footerButtonContainer?.let { BindingUtils.bindVisibleOrGone(it, viewLifecycleOwner, viewModel.footerVisible) }
        progressBar?.let { BindingUtils.bindVisibleOrGone(it, viewLifecycleOwner, viewModel.loading) }

        viewModel.vehicleIcon.observe(viewLifecycleOwner, Observer { vehicleImage?.setImageResource(it) })

        // Station location
        val stationLabel = viewModel.stationLabel
        stationText?.let { BindingUtils.bindText(it, viewLifecycleOwner, stationLabel) }

        val stationAvailable = viewModel.stationAvailable
        stationText?.let { BindingUtils.bindVisibleOrGone(it, viewLifecycleOwner, stationAvailable) }

        // Station box location
        val boxLabel = viewModel.boxLabel
        stationBoxText?.let { BindingUtils.bindText(it, viewLifecycleOwner, boxLabel) }

        val boxAvailable = viewModel.boxAvailable
        stationBoxText?.let { BindingUtils.bindVisibleOrGone(it, viewLifecycleOwner, boxAvailable) }

        val boxNumber = viewModel.boxNumber
        // The box number is formatted into the distance text, but that text's visibility follows
        // carBoxAvailable, not boxAvailable.
        boxNumber.observe(viewLifecycleOwner, Observer {
            distanceText?.text = this.getString(R.string.haf_xbook_emobil_location_extra, it)
        })

        val boxAndCarAvailable = viewModel.carBoxAvailable
        distanceText?.also { BindingUtils.bindVisibleOrGone(it, viewLifecycleOwner, boxAndCarAvailable) }

        viewModel.price.observe(viewLifecycleOwner, TextViewObserver(priceText, 0))

        // The error views switch as one group, and the retry button below reloads through load.
        viewModel.error.observe(viewLifecycleOwner, Observer { errorGroup.visibility = if (it) View.VISIBLE else View.GONE })

        // Booking time
        val startTime = viewModel.startTime
        val endTime = viewModel.endTime

        // The row has text only when both times format. A start with a null end gives null, which
        // bindVisibleOrGoneOnNull turns into a hidden time row.
        val bookingTimeData = multiMapLiveData(startTime, endTime) { start, end ->
            val startTimeText = start.formatDateTime()
            val endTimeText = end.formatDateTime()

            if (startTimeText != null && endTimeText != null) {
                getString(R.string.haf_xbook_emobil_booking_time, startTimeText, endTimeText)
            } else {
                null
            }
        }

        if (timeText != null) {
            BindingUtils.bindText(timeText, viewLifecycleOwner, bookingTimeData)
            BindingUtils.bindVisibleOrGoneOnNull(timeText, viewLifecycleOwner, bookingTimeData)
        }

        // A new BookingStatusBinder is made for each vehicle value and applies its state to the
        // status view.
        viewModel.vehicle.observe(viewLifecycleOwner, Observer { statusView?.let { v -> BookingStatusBinder(v).bindState(it) } })

        errorRetryButton.setOnClickListener { viewModel.load() }

        // Null messages are skipped; each other message shows once as a long snackbar on the root
        // view.
        viewModel.messages.observeEvent(viewLifecycleOwner) {
            it?.let { text -> Snackbar.make(view, text, Snackbar.LENGTH_LONG).show() }
        }

        return view
    }

    /**
     * Null stays null so that the caller can drop the row. Otherwise the value is read as epoch
     * milliseconds by Joda DateTime and rendered as date and time through a resource format.
     * requireContext means it works only while the fragment is attached.
     */
    fun Long?.formatDateTime(): String? {
        return this?.let {
            val time = DateTime(it)
            val dateText = time.getDateString(requireContext())
            getString(R.string.haf_xbook_booking_datetime, dateText, time.getTimeString(requireContext()))
        }
    }

    /**
     * Asks before the ride is ended. Where the box offers return places, the place is chosen
     * here and kept as the view model's selected return place.
     */
    fun showDialog(event: Event<Unit>?) {
        // Returns when there is no event or consume yields null; otherwise this delivery opens the
        // dialog once.
        event?.consume() ?: return
        // Each place is a pair whose second value is the label shown; with no value, the list is
        // empty and the message variant is used.
        val places = viewModel.boxItems.value.orEmpty()
        AlertDialog.Builder(requireContext()).apply {
            setTitle(R.string.haf_xbook_emobil_end_ride_dialog_title)
            if (places.isNotEmpty()) {
                // A message would hide the list, so the places stand alone; the first is preselected.
                viewModel.selectedReturnPlace.value = places[0]
                // Checked index 0 matches the preselection. Tapping the third entry stores
                // places[2].
                setSingleChoiceItems(places.map { it.second }.toTypedArray(), 0) { _, which ->
                    viewModel.selectedReturnPlace.value = places[which]
                }
            } else {
                // Any vehicle other than a pedelec, including an unknown one, gets the car text.
                setMessage(if (viewModel.vehicleType.value == VehicleType.TYPE_PEDELEC)
                    R.string.haf_xbook_emobil_pedelec_end_ride_dialog_text else R.string.haf_xbook_emobil_car_end_ride_dialog_text)
            }
            // Cancel leaves selectedReturnPlace at the last choice and does not end the ride.
            setPositiveButton(R.string.haf_xbook_emobil_end_ride_dialog_positive) { _, _ -> viewModel.endUsage() }
            setNegativeButton(R.string.haf_cancel, null)
        }.show()
    }
}
