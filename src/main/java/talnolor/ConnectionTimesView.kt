/*
 * Fills a connection's summary row: the departure and arrival stop views, an optional line about
 * the departure of the section at the first index from ChecksumUtils.getFirstAndLastJourneyIndex,
 * and an optional arrival time for the section at the last index. bindView takes those two indices
 * once and reuses them for both optional parts. Fields inherited from SectionView, such as
 * refresher, walkInfoVisible and the optional views, decide what is shown. The 12-hour check
 * reserves extra width for both stop views.
 */
package talnolor

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import de.talnolor.data.Stop
import de.talnolor.spf.R
import de.talnolor.utils.RealtimeFormatter
import de.talnolor.utils.StringUtils

class ConnectionTimesView(
    context: Context,
    group: ViewGroup,
    connection: Connection,
    requestParams: RequestParams?,
    private val showDeparturePrefix: Boolean
) : SectionView(context, group, connection, requestParams) {
    override fun bindView() {
        val sections: IntArray? = ChecksumUtils.getFirstAndLastJourneyIndex(connection)
        val departureStop: Stop = connection.departureStop
        val arrivalStop: Stop = connection.arrivalStop
        // INVISIBLE rather than GONE keeps the departure view's space in the layout while a
        // refresher with a nonzero period is set.
        if (refresher != null && refresher.period != 0) {
            departureStopView.visibility = View.INVISIBLE
        } else {
            departureStopView.visibility = View.VISIBLE
            // The min width is reserved only in 12-hour format.
            if (!TalnolorAppConfig.getInstance().is24HourFormat()) {
                departureStopView.setMinWidth(
                    context.resources
                        .getDimension(R.dimen.haf_time_am_pm_width).toInt()
                )
            }
            departureStopView.setStop(departureStop, true)
        }
        if (!TalnolorAppConfig.getInstance().is24HourFormat()) {
            arrivalStopView.setMinWidth(
                context.resources
                    .getDimension(R.dimen.haf_time_am_pm_width).toInt()
            )
        }
        arrivalStopView.setStop(arrivalStop, false)
        val _departureInfoView = departureInfoView
        // The departure line is shown only if sections precede the first index: with indices [1,
        // 3], section 0 comes first and section 1's departure is described, while [0, 3] hides the
        // view.
        if (walkInfoVisible && !TalnolorAppConfig.getInstance()
                .isConnectionWalkInfosDisabled &&
            sections != null && _departureInfoView != null && sections[0] != 0
        ) {
            val sectionIndex = sections[0]
            // A negative index, or a section that is not a JourneySection, yields null, so the
            // text is empty but the view is still made VISIBLE.
            val firstSection = connection.takeIf { sectionIndex >= 0 }?.getSection(sectionIndex) as? JourneySection
            _departureInfoView.text = if (firstSection == null) {
                ""
            } else {
                val firstDepartureStop: Stop = firstSection.departureStop
                val builder = SpannableStringBuilder()
                if (showDeparturePrefix) {
                    builder.append(context.resources.getString(R.string.haf_departure) + " ")
                }
                builder.append(firstSection.name + ": ")
                val formatter = RealtimeFormatter(context)
                formatter.rtIconResId = R.drawable.haf_rt_stboard
                builder.append(StopTimeFormatter(context, firstDepartureStop, formatter).format(true, false))
                builder.append(" ")
                builder.append(firstDepartureStop.location.name)
                // takeIf turns an empty platform string into null, so no trailing space is
                // appended when there is no platform.
                val platform = StringUtils.formatPlatform(
                    context,
                    firstDepartureStop.departurePlatform,
                    R.string.haf_descr_platform
                ).takeIf { it.isNotEmpty() }
                if (platform != null) {
                    builder.append(" ")
                    if (firstDepartureStop.hasDeparturePlatformChange()) {
                        val span = ForegroundColorSpan(ContextCompat.getColor(context, R.color.haf_platform_changed))
                        val start = builder.length
                        builder.append(platform)
                        // The span starts at the length recorded before the append, so only the
                        // platform text is coloured for a changed platform.
                        builder.setSpan(span, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    } else {
                        builder.append(platform)
                    }
                }
                builder
            }
            _departureInfoView.visibility = View.VISIBLE
        } else {
            departureInfoView?.visibility = View.GONE
        }
        val _arrivalTimeView = arrivalTimeView
        // The arrival time appears only when the last index is not the final section: with indices
        // [1, 3] and five sections, 3 != 4, so section 3's arrival time is shown.
        if (walkInfoVisible && !TalnolorAppConfig.getInstance()
                .isConnectionWalkInfosDisabled &&
            _arrivalTimeView != null && sections != null &&
            sections[1] != connection.sectionCount - 1
        ) {
            val firstSectionArrivalTime: Int = connection.getSection(sections[1]).arrivalStop.arrivalTime
            _arrivalTimeView.text = StringUtils.getStopTime(context, firstSectionArrivalTime, false)
            _arrivalTimeView.visibility = View.VISIBLE
        } else {
            // A safe call, because this layout may have no arrival time view.
            _arrivalTimeView?.visibility = View.GONE
        }
    }
}
