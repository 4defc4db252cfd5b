/*
 * Shows a booking's details and ride controls, driven by TierBookingDetailsViewModel. onAttach
 * gives the view model a BookingFormatter for its texts. createContent inflates the layout and
 * binds the view model's LiveData to text, visibility and enabled state. onContentReady starts the
 * view model's updates, and onPause cancels them. Buttons send pause, resume or end operations, or
 * request fresh details, and the results reach the views through the same LiveData.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.map
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.spf.ui.BookingStatusView
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.getDateString
import de.talnolor.utils.extension.getTimeString
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.livedata.and
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.observeEvent
import org.joda.time.DateTime

class TierBookingDetailsFragment : BookingDetailsFragment() {

    // The view model lives in the activity's store under a key built from this screen's scope
    private val tierFragment: TierBookingDetailsViewModel by viewModel()

    init {
        // Set in the initializer, so the flag is already true before any lifecycle callback of the
        // base class runs.
        autoRefresh = true
    }

    override fun onContentReady() {
        tierFragment.startUpdates()
    }

    /**
     * Base class code that reads viewModel gets the same instance as tierFragment.
     */
    override val viewModel: TierBookingDetailsViewModel
        get() = tierFragment

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // requireContext succeeds here because super.onAttach has already run, so the formatter
        // gets a live Context.
        tierFragment.texts = BookingFormatter(requireContext())
    }

    override fun onPause() {
        super.onPause()
        val viewModel = this.viewModel
        // The job is cancelled and then cleared, so no updates run while the fragment is paused
        // and no reference to the finished job remains.
        viewModel.updateJob?.cancel(null)
        viewModel.updateJob = null
    }

    override fun createContent(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_tier_booking_details, container, false)
        updateEntitlement()

        val swipeRefresh: SwipeRefreshLayout? =
            view.findViewById(R.id.swiperefresh_tier_booking_details)
        val mapPreviewContainer: FrameLayout? = view.findViewById(de.talnolor.spf.R.id.map_preview_container)
        val scooterNo: TextView? = view.findViewById(R.id.text_tier_scooter_no)
        val bookingStatusView: BookingStatusView? =
            view.findViewById(R.id.view_booking_status)
        val customerIdText: TextView? = view.findViewById(R.id.text_tier_customer_uid)
        val batteryText: TextView? = view.findViewById(R.id.text_tier_battery)
        val tariffText: TextView? = view.findViewById(R.id.text_tier_tariff)
        val priceText: TextView? = view.findViewById(R.id.text_tier_price)
        val timeStartText: TextView? = view.findViewById(R.id.text_tier_time_start)
        val timeDurationText: TextView? = view.findViewById(R.id.text_tier_time_duration)
        val counterText: TextView? = view.findViewById(R.id.text_tier_counter)
        // The continue, pause and retry buttons are typed non-null, so the layout must contain
        // them. The other lookups are nullable and are bound only when found, apart from the ones
        // later asserted with !!.
        val continueButton: Button = view.findViewById(R.id.button_tier_continue)
        val pauseButton: Button = view.findViewById(R.id.button_tier_pause)
        val pauseContinueProgress: ProgressBar? =
            view.findViewById(R.id.progressbar_pause_continue)
        val endRideProgress: ProgressBar? = view.findViewById(R.id.progressbar_end_ride)
        val endRideButton: Button? = view.findViewById(R.id.button_tier_end_ride)
        val networkErrorGroup: Group? = view.findViewById(R.id.group_error)
        val retryButton: Button = view.findViewById(R.id.button_error_retry)
        bindCallButton(view.findViewById<Button>(de.talnolor.spf.R.id.button_msp_support))
        addMapPreview(mapPreviewContainer)

        // swipeRefresh, bookingStatusView, priceText, networkErrorGroup and endRideButton are all
        // dereferenced with !!, so a layout without any of them throws.
        swipeRefresh!!.setOnRefreshListener {
            tierFragment.requestDetails()
        }
        // The refresh spinner follows sessionActive, so it stops on its own when the view model
        // marks the session inactive.
        tierFragment.sessionActive.observe(viewLifecycleOwner,
            { isActive -> swipeRefresh.isRefreshing = isActive })
        // Each navigation event moves focus back to the root view.
        tierFragment.navigationEvent.observeEvent(viewLifecycleOwner) {
            view.requestFocus()
        }
        // A new BookingStatusBinder wraps the status view for every vehicle emission.
        tierFragment.vehicle.observe(viewLifecycleOwner, { BookingStatusBinder(bookingStatusView!!).bindState(it) })

        if (scooterNo != null) {
            BindingUtils.bindText(scooterNo, this, tierFragment.scooterNumberText)
        }
        if (customerIdText != null) {
            BindingUtils.bindText(customerIdText, this, tierFragment.descriptorText)
        }
        if (timeStartText != null) {
            BindingUtils.bindText(timeStartText, this, tierFragment.contractName)
        }
        if (batteryText != null) {
            BindingUtils.bindText(batteryText, this, tierFragment.percentageText)
        }
        if (timeDurationText != null) {
            BindingUtils.bindText(timeDurationText, this, tierFragment.durationText)
        }
        if (tariffText != null) {
            BindingUtils.bindText(tariffText, this, tierFragment.orderLabel)
        }
        if (counterText != null) {
            BindingUtils.bindText(counterText, this, tierFragment.elapsedText)
        }
        // The price is set directly from the observer rather than through BindingUtils.
        tierFragment.priceText.observe(viewLifecycleOwner, { priceText!!.text = it })

        // This is true only for status IN_USE with canCancel not true, and a null canCancel counts
        // as not true. For example, IN_USE with null gives true, while IN_USE with true gives
        // false.
        val inUseNotPaused = multiMapLiveData(tierFragment.statusLive, tierFragment.canCancel) { status, canCancel ->
            status == UsageState.IN_USE && canCancel != true
        }

        if (tariffText != null) {
            BindingUtils.bindVisibility(tariffText, this, tierFragment.hasValidCode)
        }
        if (counterText != null) {
            BindingUtils.bindVisibleOrGone(counterText, this, inUseNotPaused)
        }
        val notLoading =
            tierFragment.isLoading.map<Boolean, Boolean> { loading: Boolean -> !loading }
        if (endRideButton != null) {
            // The end-ride button is visible only when inUseNotPaused is true and isLoading is
            // false.
            BindingUtils.bindVisibility(endRideButton, this, inUseNotPaused.and(notLoading))
        }
        if (customerIdText != null) {
            BindingUtils.bindVisibleOrGone(customerIdText, this, tierFragment.hasDescriptor)
        }
        if (timeStartText != null) {
            BindingUtils.bindVisibleOrGone(timeStartText, this, tierFragment.hasContractName)
        }
        if (endRideButton != null) {
            BindingUtils.bindEnabled(endRideButton, this, tierFragment.endUsageEnabled)
        }
        if (endRideProgress != null) {
            BindingUtils.bindVisibleOrGone(endRideProgress, this, tierFragment.isLoading)
        }
        if (batteryText != null) {
            // The battery line appears only in use and unpaused, and only when percentageText is
            // non-null and non-empty.
            BindingUtils.bindVisibleOrGone(
                batteryText, this,
                inUseNotPaused.and(
                    tierFragment.percentageText.map { it?.isNotEmpty() == true })
            )
        }

        // Like inUseNotPaused, but true for any status that TalnolorUtils.isStarted accepts rather
        // than only IN_USE.
        val canResume = multiMapLiveData(tierFragment.statusLive, tierFragment.canCancel) { status, canCancel ->
            TalnolorUtils.isStarted(status) && canCancel != true
        }
        if (priceText != null) {
            // The price shows for any started status, as long as canCancel is not true.
            BindingUtils.bindVisibleOrGone(priceText, this, canResume)
        }
        if (timeDurationText != null) {
            BindingUtils.bindVisibleOrGone(
                timeDurationText, this,
                canResume.and(
                    tierFragment.durationText.map { it?.isNotEmpty() == true })
            )
        }

        // Each button sends an operation named by a fixed string code; continue, pause and end
        // differ only in that code.
        continueButton.setOnClickListener { tierFragment.executeOperation(TierOperationDto("RESUME_USAGE")) }
        pauseButton.setOnClickListener { tierFragment.executeOperation(TierOperationDto("PAUSE_USAGE")) }

        BindingUtils.bindVisibleOrGone(pauseButton, this, tierFragment.pauseUsageEnabled)
        BindingUtils.bindVisibleOrGone(continueButton, this, tierFragment.resumeUsageEnabled)
        if (pauseContinueProgress != null) {
            // The pause/continue spinner follows busy and does not follow isLoading, which drives
            // the end-ride spinner.
            BindingUtils.bindVisibleOrGone(pauseContinueProgress, this, tierFragment.busy)
        }

        tierFragment.orderTitle.observe(viewLifecycleOwner, {
            setTitle(it)
        })
        tierFragment.canCancel.observe(viewLifecycleOwner, {
            // The error group is hidden only when canCancel is exactly true. Both false and null
            // show it.
            networkErrorGroup!!.visibility = if (it == true) View.GONE else View.VISIBLE
        })
        retryButton.setOnClickListener { tierFragment.requestDetails() }
        endRideButton!!.setOnClickListener { tierFragment.executeOperation(TierOperationDto("END_USAGE")) }
        return view
    }

    /**
     * Formats timestamps and durations for the view model using the Context of the attached
     * fragment.
     */
    class BookingFormatter(context: Context) : ContextAware(context) {

        override fun formatString(timestamp: String?): String {
            // A null timestamp, or one that parseLong cannot turn into a value, gives an empty
            // string. Otherwise the date and time strings fill the booking datetime resource.
            return timestamp?.let { TalnolorUtils.parseLong(it) }?.toLong()?.let {
                val date = DateTime(it)
                val dateString = date.getDateString(context, absoluteOnly = false)
                val timeString = date.getTimeString(context)
                context.getString(de.talnolor.spf.R.string.haf_xbook_booking_datetime, dateString, timeString)
            }.orEmpty()
        }

        override fun formatNumber(duration: Int?): String? {
            // Unlike formatString, a null duration gives null rather than an empty string.
            // Otherwise the minutes are formatted in the NORMAL style inside the duration
            // resource.
            return duration
                ?.let { context.getString(de.talnolor.spf.R.string.haf_xbook_booking_duration,
                                          StringUtils.formatDurationMinutes(context, it, StringUtils.DurationFormatType.NORMAL))
                }
        }
    }
}
