package talnolor

import android.content.Context
import de.talnolor.data.Stop
import de.talnolor.utils.RealtimeFormatter
import de.talnolor.utils.StringUtils

/**
 * The time of [stop] as text for a line of a connection row: its planned time and, from
 * [formatter], the real-time one in its delay color (struck through when cancelled).
 */
class StopTimeFormatter(
    private val context: Context,
    private val stop: Stop,
    private val formatter: RealtimeFormatter
) {
    /**
     * The departure time of the stop, or with [departure] false its arrival time; [plannedOnly]
     * gives the planned time alone.
     */
    fun format(departure: Boolean, plannedOnly: Boolean): CharSequence {
        val time = if (departure) stop.departureTime else stop.arrivalTime
        if (plannedOnly) {
            return StringUtils.getStopTime(context, time, false)
        }
        return if (departure) {
            formatter.getFormattedTime(time, stop.rtDepartureTime, stop.hasDepartureApproxDelay(),
                stop.isDepartureCanceled, stop.departureDelayColor)
        } else {
            formatter.getFormattedTime(time, stop.rtArrivalTime, stop.hasArrivalApproxDelay(),
                stop.isArrivalCanceled, stop.arrivalDelayColor)
        }
    }
}
