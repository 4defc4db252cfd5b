/*
 * Builds the bike booking details screen from a view model. It inflates one layout, starts the
 * view model's updates and ties its LiveData to the views, some directly and some through combined
 * values. Buttons send refresh, reopen and end-usage requests back to the same view model.
 * onAttach first gives the view model a duration formatter built on the attached context.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.lifecycle.map
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.spf.ui.BookingStatusView
import de.talnolor.utils.StringUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.livedata.bindEnabled
import de.talnolor.utils.livedata.bindText
import de.talnolor.utils.livedata.bindVisibility
import de.talnolor.utils.livedata.bindVisibleOrGone
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.observeEvent

class NextbikeBookingDetailsFragment : BookingDetailsFragment() {

    override val viewModel by viewModel<NextbikeBookingDetailsViewModel>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Replaces the view model's contextWrapper each time the fragment attaches, so the
        // formatter always uses the current context.
        viewModel.contextWrapper = BookingDurationFormatter(requireContext())
    }

    class BookingDurationFormatter(context: Context) : NextbikeStrings(context) {

        /**
         * Wraps the minutes, formatted by StringUtils in NORMAL style, into the booking-duration
         * string; null minutes give null instead of a string.
         */
        override fun formatNumber(min: Int?): String? {
            return min?.let {
                context.getString(
                    de.talnolor.spf.R.string.haf_xbook_booking_duration,
                    StringUtils.formatDurationMinutes(context, it, StringUtils.DurationFormatType.NORMAL)
                )
            }
        }
    }

    /**
     * Looks up every view first and then wires observers and listeners; each observer uses
     * viewLifecycleOwner, so it stops when this view is destroyed.
     */
    override fun createContent(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        updateEntitlement()
        val root = inflater.inflate(R.layout.haf_screen_nextbike_booking_details, parent, false)

        val swipeRefresh = root.findViewById<SwipeRefreshLayout>(R.id.swiperefresh_nextbike_booking_details)

        val mapPreview = root.findViewById<FrameLayout>(de.talnolor.spf.R.id.map_preview_container)
        val vehicleLabel = root.findViewById<TextView>(R.id.text_nextbike_bike_no)
        val statusView = root.findViewById<BookingStatusView>(R.id.booking_status_nextbike)
        val bikeTypeLabel = root.findViewById<TextView>(R.id.text_nextbike_bike_type)
        val productName = root.findViewById<TextView>(R.id.text_nextbike_rental_id)
        val orderLabel = root.findViewById<TextView>(R.id.text_nextbike_tariff)
        val price = root.findViewById<TextView>(R.id.text_nextbike_price)
        val startTime = root.findViewById<TextView>(R.id.text_nextbike_start_time)
        val durationView = root.findViewById<TextView>(R.id.text_nextbike_duration)
        val elapsedText = root.findViewById<TextView>(R.id.text_nextbike_counter)
        val endRentalButton = root.findViewById<Button>(R.id.button_nextbike_end_ride)
        val reopenBookingButton = root.findViewById<Button>(R.id.button_nextbike_reopen)
        val showCodeButton = root.findViewById<Button>(R.id.button_nextbike_showcode)
        val group = root.findViewById<Group>(R.id.group_error)
        val retryButton = root.findViewById<Button>(R.id.button_error_retry)
        val endRentalHint = root.findViewById<LinearLayout>(R.id.group_nextbike_end_booking_hint)
        val progress = root.findViewById<ProgressBar>(R.id.progressbar_nextbike_operation)

        // Updates start before any observer is attached; LiveData still hands each observer its
        // latest value once that observer is registered.
        viewModel.startUpdates()
        root.findViewById<Button>(de.talnolor.spf.R.id.button_msp_support).let { callButton ->
            bindCallButton(callButton)
        }
        addMapPreview(mapPreview)
        viewModel.orderTitle.observe(viewLifecycleOwner) {
            // The screen's title follows the order title.
            setTitle(it)
        }
        swipeRefresh.setOnRefreshListener {
            viewModel.requestDetails()
        }
        // Pull-to-refresh works only while no session is active: sessionActive true turns it off
        // and false turns it back on.
        viewModel.sessionActive.observe(viewLifecycleOwner) {
            swipeRefresh.isEnabled = !it
        }

        // Each navigation event returns focus to the root view.
        viewModel.navigationEvent.observeEvent(viewLifecycleOwner) {
            root.requestFocus()
        }

        BindingUtils.bindText(productName, viewLifecycleOwner, viewModel.productName)
        BindingUtils.bindText(vehicleLabel, viewLifecycleOwner, viewModel.vehicleLabel)
        BindingUtils.bindText(orderLabel, viewLifecycleOwner, viewModel.orderLabel)
        BindingUtils.bindText(elapsedText, viewLifecycleOwner, viewModel.elapsedText)
        BindingUtils.bindText(bikeTypeLabel, viewLifecycleOwner, viewModel.bikeType)
        // Ends the usage at the current position (ClickHandler kind 17).
        endRentalButton.setOnClickListener(ClickHandler(this, 17))
        reopenBookingButton.setOnClickListener {
            // Reopening sends a REOPEN operation through the view model instead of a click
            // handler.
            viewModel.executeOperation(NextbikeOperationDto("REOPEN"))
        }
        showCodeButton.setOnClickListener {
            // Shows the current order number as a toast.
            UiUtils.showToast(requireContext(), viewModel.orderNumber.value)
        }
        // Reopen is offered only when codeRequired is exactly false; true or null hides it.
        val canReopen = viewModel.codeRequired.map { it == false }
        reopenBookingButton.bindVisibleOrGone(viewLifecycleOwner, canReopen)
        // The code button needs both codeRequired and codeAvailable to be true; a null in either
        // hides it.
        showCodeButton.bindVisibleOrGone(viewLifecycleOwner, multiMapLiveData(
            viewModel.codeRequired, viewModel.codeAvailable
        ) { code, mobile -> code == true && mobile == true })
        // Ending applies only to IN_USE with canCancel not true, so IN_USE with canCancel null
        // still gives true.
        val canEndRental = multiMapLiveData(viewModel.statusLive, viewModel.canCancel) { status, canCancel ->
            status == UsageState.IN_USE && canCancel != true
        }
        // With canEndRental true, validity true shows the end button and false or null shows the
        // hint, so the button and the hint never appear together.
        val endRentalEnabled = multiMapLiveData(canEndRental, viewModel.validity) { a, b -> a == true && b == true }
        val showEndRentalHint = multiMapLiveData(canEndRental, viewModel.validity) { a, b -> a == true && b != true }
        // The elapsed counter shows only while the rental can be ended.
        elapsedText?.bindVisibility(viewLifecycleOwner, canEndRental)
        endRentalButton.bindVisibility(viewLifecycleOwner, endRentalEnabled)
        endRentalHint?.bindVisibleOrGone(viewLifecycleOwner, showEndRentalHint)
        // Enabled state comes from endUsageEnabled, apart from visibility, so the button can be
        // visible yet disabled.
        endRentalButton.bindEnabled(viewLifecycleOwner, viewModel.endUsageEnabled)
        progress?.bindVisibility(viewLifecycleOwner, viewModel.busy)
        viewModel.priceText.observe(viewLifecycleOwner) {
            price.text = it
        }
        viewModel.durationText.observe(viewLifecycleOwner) {
            durationView.text = it
        }
        // The error group with its retry button appears only when canCancel is exactly true, the
        // same value that turns canEndRental off.
        viewModel.canCancel.observe(viewLifecycleOwner) {
            group.isVisible = it == true
        }
        viewModel.startTimeLive.observe(viewLifecycleOwner, ChangeObserver3(this, startTime, 4))
        // A new BookingStatusBinder is made for each vehicle value and binds it to the status
        // view.
        viewModel.vehicle.observe(viewLifecycleOwner) { vehicle ->
            BookingStatusBinder(statusView).bindState(vehicle)
        }

        retryButton.setOnClickListener {
            // Retry sends the same details request as pull-to-refresh.
            viewModel.requestDetails()
        }

        return root
    }

    companion object {
        const val ZERO = 0
    }
}
