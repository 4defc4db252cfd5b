/*
 * Shows the details of one taxi booking and keeps the screen in step with a BookingViewModel built
 * through ServiceViewModelFactory. The view model's LiveData streams the order, status, customer
 * UID and price into the header entry view. Derived booleans, most of them combined with canStart,
 * decide which detail views are visible or gone. Updates start in onContentReady, and the update
 * job is cancelled in onPause. bookingView is set only at the end of createContent; refresh
 * requests and cancel results are acted on only once it is non-null.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.tariff.xbook.ui.TaxiDetailBookingEntryView
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.livedata.BitOperationLiveData
import de.talnolor.utils.livedata.and
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.spf.R as SpfR

/**
 * Fragment for displaying the detail view of an xBooking tour.
 */
class TaxiBookingDetailsFragment : BookingDetailsFragment() {
    /**
     * Holds the last non-null value posted by viewModel.vehicle and stays null until the first one
     * arrives.
     */
    @JvmField
    var binding: TalnolorError? = null
    /**
     * Root of the inflated layout, assigned as the last step of createContent. While it is null,
     * refreshBooking, the swipe listener and the cancel-result observer all do nothing.
     */
    @JvmField
    var bookingView: View? = null

    /**
     * Created on first access and kept for this fragment's lifetime; the factory receives the
     * application and spfService.
     */
    private val detailsViewModel: BookingViewModel by viewModels {
        ServiceViewModelFactory(requireActivity().application, spfService)
    }

    /**
     * Runs at construction, before any view exists. It enables the default menu actions and adds a
     * low-priority refresh action that is not shown as an action if room.
     */
    init {
        defaultMenuActions = true
        addMenuAction(RefreshMenuAction(MenuAction.PRIORITY_LOW) { refreshBooking() }
            .setShowAsActionIfRoom(false))
    }

    override fun onContentReady() {
        // Starts the view model's updates once content is ready; onPause later cancels and clears
        // viewModel.updateJob.
        viewModel.startUpdates()
    }

    override val viewModel: BookingViewModel
        get() = detailsViewModel

    /**
     * Asks the view model for fresh details only after createContent has set bookingView; any
     * earlier call is a no-op.
     */
    fun refreshBooking() {
        if (bookingView != null) {
            viewModel.requestDetails()
        }
    }

    /**
     * Shows the given string resource with a single OK button, whose null listener just dismisses
     * the dialog.
     */
    fun showErrorDialog(message: Int) {
        AlertDialog.Builder(requireActivity()).apply {
            setMessage(message)
            setPositiveButton(SpfR.string.haf_ok, null)
        }.create().show()
    }

    override fun onPause() {
        super.onPause()
        // Cancels the update job, then clears the reference so the view model does not keep
        // holding a cancelled job.
        viewModel.updateJob?.cancel(null)
        viewModel.updateJob = null
    }

    /**
     * Inflates the layout, looks up its views and wires every observer and binding to
     * viewLifecycleOwner, so they stop when the view is destroyed. It then sets the listeners and
     * finally records the root in bookingView.
     */
    override fun createContent(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.haf_screen_taxi_booking_details, container, false)

        updateEntitlement()

        // Most of these views are null-checked before they are bound below; swipeRefresh and
        // buttonRetry are used without a check.
        val bookingDetailsGroup: Group? = root.findViewById<Group>(R.id.group_booking_details)
        val swipeRefresh = root.findViewById<SwipeRefreshLayout>(SpfR.id.swipe_refresh_booking_details)
        val orderView = root.findViewById<TaxiDetailBookingEntryView>(R.id.booking_entry_header)
        val cancelButton = root.findViewById<Button>(SpfR.id.button_xbook_cancel_booking)
        val pbCancelButton = root.findViewById<View>(R.id.progress_xbook_cancel_booking)
        val customerUidTextView = root.findViewById<TextView>(R.id.text_customer_uid)
        val bookingHqAddressTextView = root.findViewById<TextView>(SpfR.id.text_xbook_booking_hq_address)
        val bookingNumberTextView = root.findViewById<TextView>(SpfR.id.text_xbook_booking_number)
        val dateTextView = root.findViewById<TextView>(R.id.text_booking_date)
        val startTextView = root.findViewById<TextView>(SpfR.id.text_start)
        val targetTextView = root.findViewById<TextView>(SpfR.id.text_target)
        val amenities1TextView = root.findViewById<TextView>(SpfR.id.text_xbook_booking_options)
        val messageHeadlineTextView = root.findViewById<TextView>(SpfR.id.text_xbook_booking_message_header)
        val messageBodyTextView = root.findViewById<TextView>(SpfR.id.text_xbook_booking_message)
        val errorGroup = root.findViewById<Group>(R.id.group_error)
        val buttonRetry = root.findViewById<Button>(R.id.button_error_retry)
        val mspButton = root.findViewById<Button>(SpfR.id.button_msp_support)

        bindCallButton(mspButton)

        // Only a non-null order is pushed into the header, so a null value leaves the previous
        // order shown.
        viewModel.order.observe(viewLifecycleOwner, { tour ->
            if (tour != null) {
                if(orderView != null)
                    orderView.order = tour
            }
        })

        // The customer UID of the usage.
        viewModel.descriptorText.observe(viewLifecycleOwner, { entitlement ->
            if (entitlement != null && !entitlement.isEmpty() && orderView != null) {
                orderView.setCustomerUid(entitlement)
            }
        })

        // The booking state with the vehicle name and licence plate; binding keeps the last one.
        viewModel.vehicle.observe(viewLifecycleOwner, { vehicle ->
            if (vehicle != null && orderView != null) {
                orderView.setStatus(vehicle)
                binding = vehicle
            }
        })

        // The price accrued so far.
        viewModel.location.observe(viewLifecycleOwner, {
            location: CurrentPrice? ->  orderView.setPrice(UsagePrice(UsagePriceDto(location?.amount, location?.currency)))
        })

        viewModel.errorEvent.observeEvent(viewLifecycleOwner, observer = Observer<String?>(ChangeObserver4(orderView, 20)::onChanged))

        // The spinner shows only while a session is active and the current order cannot yet
        // download a ticket (its booking information carries no ticket id yet).
        viewModel.sessionActive.observe(viewLifecycleOwner,{
            f: Boolean ->  swipeRefresh.isRefreshing = f!! && orderView.order?.orderResponseDto?.items?.firstOrNull()?.bookingInformation?.ticketId == null
        })

        val canCancel = viewModel.canCancel
        if (errorGroup != null) {
            BindingUtils.bindVisibleOrGone(errorGroup, viewLifecycleOwner, canCancel)
        }
        // canStart alone controls the details group, and each optional field below is also
        // combined with it, so no detail row shows until canStart is true.
        val canStart = viewModel.canStart
        if (bookingDetailsGroup != null) {
            BindingUtils.bindVisibleOrGone(bookingDetailsGroup, viewLifecycleOwner, canStart)
        }
        // True only when canStart is true and the descriptor is non-null and non-empty; for
        // example, canStart true with a null descriptor keeps the customer UID view gone.
        val canDisplayCustomerUid = canStart.and(viewModel.descriptorText.map {
            descriptor: String? -> descriptor != null && !descriptor.isEmpty()
        })
        if (customerUidTextView != null) {
            BindingUtils.bindVisibleOrGone(customerUidTextView, viewLifecycleOwner, canDisplayCustomerUid)
        }
        // busy controls the visibility of the progress indicator next to the cancel button.
        val busy = viewModel.busy
        if (pbCancelButton != null) {
            BindingUtils.bindVisibleOrGone(pbCancelButton, viewLifecycleOwner, busy)
        }

        // cancelEnabled controls whether the cancel button is visible or gone, not whether it is
        // enabled.
        val cancelVisible = viewModel.cancelEnabled
        if (cancelButton != null) {
            BindingUtils.bindVisibleOrGone(cancelButton, viewLifecycleOwner, cancelVisible)
        }

        // Derives display strings (start time, provider name, stop and line names, amenities,
        // booking message) from the same order LiveData that the header observes.
        val orderInfo = OrderInfoLiveData(requireContext(), viewModel.order)
        viewModel.orderTitle.observe(viewLifecycleOwner, {
            title -> requireActivity().title = title
        })
        orderInfo.taxiStartTime.observe(viewLifecycleOwner, {
            startTime: String? -> orderView.setStartTime(startTime)
        })


        // The date view shows only when canStart is true and the derived start time is non-null
        // and non-empty.
        val canDisplayDate = canStart.and(orderInfo.taxiStartTime.map { taxiStartTime: String? -> taxiStartTime != null && !taxiStartTime.isEmpty() })
        if (dateTextView != null) {
            BindingUtils.bindVisibleOrGone(
                    dateTextView, viewLifecycleOwner, canDisplayDate)
        }
        // The provider name doubles as the HQ address text; the view is shown only when canStart
        // is true and that name is non-empty.
        val canDisplayBookingHqAdress = canStart.and(orderInfo.providerName.map { providerName: String? ->  providerName != null && !providerName.isEmpty() })
        if (bookingHqAddressTextView != null) {
            BindingUtils.bindVisibleOrGone(bookingHqAddressTextView, viewLifecycleOwner, canDisplayBookingHqAdress)
        }
        // The booking number view shows only when canStart is true and the number has at least one
        // character.
        val canDisplayBookingNumber = canStart.and(viewModel.bookingNumber.map { bookingNumber: String? ->  bookingNumber!!.length > 0 })
        if (bookingNumberTextView != null) {
            BindingUtils.bindVisibleOrGone(bookingNumberTextView, viewLifecycleOwner, canDisplayBookingNumber)
        }
        // Text is bound separately from visibility, so a view that its flag hides still receives
        // each text update and shows the current value once it becomes visible.
        if (bookingHqAddressTextView != null) {
            BindingUtils.bindText(bookingHqAddressTextView, viewLifecycleOwner, orderInfo.providerName)
        }
        if (bookingNumberTextView != null) {
            BindingUtils.bindText(bookingNumberTextView, viewLifecycleOwner, viewModel.bookingNumber)
        }
        if (startTextView != null) {
            BindingUtils.bindText(startTextView, viewLifecycleOwner, orderInfo.stopNames)
        }
        if (targetTextView != null) {
            BindingUtils.bindText(targetTextView, viewLifecycleOwner, orderInfo.lineNames)
        }
        if (amenities1TextView != null) {
            BindingUtils.bindText(amenities1TextView, viewLifecycleOwner, orderInfo.amenities)
        }
        if (messageBodyTextView != null) {
            BindingUtils.bindText(messageBodyTextView, viewLifecycleOwner, orderInfo.bookingMessageText)
        }
        // One combined LiveData drives both the message headline and the body, so the two appear
        // and disappear together.
        val canDisplayBookingMessage = BitOperationLiveData(orderInfo.hasBookingMessage, canStart)
        if (messageBodyTextView != null) {
            BindingUtils.bindVisibleOrGone(messageBodyTextView, viewLifecycleOwner, canDisplayBookingMessage)
        }
        if (messageHeadlineTextView != null) {
            BindingUtils.bindVisibleOrGone(messageHeadlineTextView, viewLifecycleOwner, canDisplayBookingMessage)
        }
        addMapPreview(root.findViewById<ViewGroup>(SpfR.id.map_preview_container))
        // Uses the same guard as refreshBooking, so a pull before bookingView is set sends no
        // request.
        swipeRefresh.setOnRefreshListener({
            if (bookingView != null) {
                viewModel.requestDetails()
            }
        })
        buttonRetry.setOnClickListener(ClickActionListener(this, 11))
        // Sends a CANCEL operation. Its outcome is not handled here but by the bookingCancelled
        // observer below.
        cancelButton.setOnClickListener({
            f: View? -> viewModel.executeOperation(GenericOperationDto("CANCEL"))
        })
        // On success the whole activity is finished; on failure the cancel-error dialog is shown.
        // Both are skipped while bookingView is null.
        viewModel.bookingCancelled.observeEvent(viewLifecycleOwner) { success: Boolean? ->
            if (bookingView != null) {
                if (success!!) {
                    requireActivity().finish()
                } else {
                    showErrorDialog(R.string.haf_xbook_cancel_error)
                }
            }
        }
        // Assigned last, so the guards above let refreshes and cancel results through only after
        // every observer and listener is in place.
        bookingView = root
        return root
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
