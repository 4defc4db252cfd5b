/*
 * Prepares what a station table row shows for one departure or arrival: icons, stop name, time,
 * platform, direction, service icon, a key and spoken descriptions. The constructor resolves the
 * eager values once through the StationTableContext, while the time view models and the
 * descriptions are wrapped in lazy and built on first use. Subclasses supply render and read the
 * protected fields.
 */
package talnolor

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.view.View
import de.talnolor.android.stationtable.R
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Stop
import de.talnolor.ui.view.StopTimeView
import de.talnolor.utils.RealtimeFormatter
import de.talnolor.utils.StringUtils

/**
 * Base list item showing a departure or arrival entry of the station table.
 */
abstract class StationTableItem(val formatter: StationTableContext, val entry: DepartureEntry, private val departure: Boolean, selected: Boolean, private val showDetails: Boolean) : ListItem {

    protected val stop: Stop = entry.stop
    private val stopName: String
    private val time: Int
    private val platformChanged: Boolean
    protected val platform: String?
    protected val hasPlatform: Boolean
    protected val journeyIcons: IllustratedMessageIconAdapter<*>?
    protected val hasJourneyIcons: Boolean
    protected val journeyInfoIcons: IllustratedMessageIconAdapter<*>?
    protected val hasJourneyInfoIcons: Boolean
    protected val departureView: Lazy<StopTimeView.Model>
    protected val arrivalView: Lazy<StopTimeView.Model>
    protected val directionText: CharSequence?
    protected val serviceIcon: Drawable?
    protected val hasIcon: Boolean
    @JvmField
    protected var selected: Boolean
    private var initialized: Boolean
    var onClickListener: View.OnClickListener? = null
    private val countdownReferenceDays: Int
    private val canceled: Boolean
    val key: Int

    val departureDescription: Lazy<String>
    val arrivalDescription: Lazy<String>

    init {
        journeyIcons = formatter.journeyStyles(entry)
        // An adapter that exists but holds no icons counts as having none.
        hasJourneyIcons = journeyIcons != null && journeyIcons.count() > 0
        journeyInfoIcons = formatter.journeyInfoStyles(entry)
        hasJourneyInfoIcons = journeyInfoIcons != null && journeyInfoIcons.count() > 0

        stopName = formatter.createStopName(stop, departure)
        // The departure flag picks the departure or the arrival side for the time, the platform
        // change and the values after it.
        time = if (departure) stop.departureTime else stop.arrivalTime
        platformChanged = if (departure)
            stop.hasDeparturePlatformChange()
        else
            stop.hasArrivalPlatformChange()

        platform = formatter.createPlatform(stop, departure)
        // An empty platform string counts as no platform.
        hasPlatform = !platform.isNullOrEmpty()

        countdownReferenceDays = entry.dateTime.getUtcOffset()
        // Both models pass the departure flag and differ only in the third argument, true here and
        // false for arrivalView.
        departureView = lazy { StopTimeView.Model(stop, departure, true, countdownReferenceDays, "stationtable") }
        arrivalView = lazy { StopTimeView.Model(stop, departure, false, countdownReferenceDays, "stationtable") }

        directionText = formatter.createDirection(entry, departure)
        serviceIcon = formatter.createServiceIcon(entry)
        hasIcon = serviceIcon != null
        this.selected = selected
        initialized = true

        canceled = isCanceled(entry)

        // Joins the handle text, the location name and the concrete subclass name before hashing,
        // so two item types showing the same entry normally get different keys.
        key = (entry.handle.toString() + stop.location.name + this::class.qualifiedName).hashCode()
        departureDescription = lazy { createDescription(true) }
        // The departure description uses the countdown wording and the arrival description the
        // plain time wording; both still follow the item's own departure flag.
        arrivalDescription = lazy { createDescription(false) }
    }

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    /**
     * Builds the spoken text in a fixed order: direction label, time or countdown, cancellation
     * note, group name and journey title, platform, platform change, cancellation suffix, optional
     * stop name, then icon texts.
     */
    private fun createDescription(countdown: Boolean): String {
        val stop = entry.stop
        val nameBuilder = SpannableStringBuilder(formatter.context.getString(if (departure) R.string.haf_descr_stationlist_departures else R.string.haf_descr_stationlist_arrivals))
        val realtimeFormatter = RealtimeFormatter(formatter.context)

        realtimeFormatter.countdownReferenceDays = countdownReferenceDays

        // The first cancellation note checks both the arrival and the departure flag, whatever
        // side this item shows.
        nameBuilder
                .append(" ")
                .append(if (countdown) realtimeFormatter.getCountdownDescription(if (departure) stop.departureTime else stop.arrivalTime, if (departure) stop.rtDepartureTime else stop.rtArrivalTime) else realtimeFormatter.getTimeDescription(if (departure) stop.departureTime else stop.arrivalTime, if (departure) stop.rtDepartureTime else stop.rtArrivalTime))
                .append(" ")
                .append(if (stop.isArrivalCanceled || stop.isDepartureCanceled) formatter.context.getString(R.string.haf_descr_conn_connection_canceled) + " " else "")
                .append(
                        NotificationTextUtils.buildGroupName(formatter.context, stop.location, entry)).append(": ")
                .append(NotificationTextUtils.buildJourneyTitle(formatter.context, entry,
                        departure)).append(" ")

        val platformDescription = StringUtils.getPlatformDescription(formatter.context, stop, departure)

        // Appended only when the platform description is neither null nor empty.
        if (!platformDescription.isNullOrEmpty()) {
            nameBuilder.append(" ").append(platformDescription)
        }

        nameBuilder
                .append(" ")
                .append(if (platformChanged) formatter.context.getString(R.string.haf_descr_conn_connection_platform_changed) else "")
                .append(" ")
                .append(if (isCanceled(entry)) "; " + formatter.context.getString(R.string.haf_ov_rt_cancelled) else "")
                .append(if (showDetails) "; " + formatter.createStopName(stop, departure) else "")

        // These checks skip only null adapters, so an adapter with no icons still adds a separator
        // and its text.
        if (journeyInfoIcons != null) nameBuilder.append("; ").append(journeyInfoIcons.accessibilityText)
        if (journeyIcons != null) nameBuilder.append("; ").append(journeyIcons.accessibilityText)

        return nameBuilder.toString()
    }

    override abstract fun render()

    /**
     * True when the shown side is canceled or the entry's problem state is CANCEL; for example a
     * departure item whose departure runs but whose entry is marked CANCEL still counts as
     * canceled.
     */
    private fun isCanceled(se: DepartureEntry): Boolean {
        var canceled: Boolean
        canceled = if (departure) se.stop.isDepartureCanceled else se.stop.isArrivalCanceled
        canceled = canceled || se.problemState == TalnolorDataTypes.ProblemState.CANCEL
        return canceled
    }
}
