package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.data.MatchingJourney
import de.talnolor.data.Stop
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIJourney
import de.talnolor.hci.model.HCIJourneyStop
import java.util.Calendar
import kotlin.math.roundToInt

/**
 * A journey found by a journey match or journey position request (see [FilterHelper]): the
 * journey with the position and heading the timetable interface reports for it, and the stops of
 * its answer around now (the last one departed from and the one after it). The position at a time
 * lies on the way between the stops of its answer around that time.
 */
open class HciMatchingJourney(hciJourney: HCIJourney, common: HCICommon) : BaseHciJourney(hciJourney, common), MatchingJourney {

    override fun isBase(): Boolean = hciJourney.isBase == true

    override fun getPreviousStop(): Stop? = stopAround(0)

    override fun getNextStop(): Stop? = stopAround(1)

    /** The stop [offset] after the last one departed from by now, by its timetable. */
    private fun stopAround(offset: Int): Stop? =
        stopAt(offset, timeAt(TalnolorDateTime()), false)?.let { JourneyStopData.fromFullStop(common, it, hciJourney.approxDelay) }

    /**
     * The time of [now] as hhmm; a journey of the day before counts its times after midnight from
     * 2400 on, as its answer does.
     */
    private fun timeAt(now: TalnolorDateTime): Int =
        now.get(Calendar.HOUR_OF_DAY) * 100 + now.get(Calendar.MINUTE) + if (hciJourney.date == TalnolorUtils.formatDate(now)) 0 else 2400

    /** The stop [offset] after the last one departed from by [time] (see [timeAt] and [stopTime]). */
    private fun stopAt(offset: Int, time: Int, useRealtime: Boolean): HCIJourneyStop? {
        val index = hciJourney.stopL.indexOfLast { stopTime(it, true, useRealtime) in 0..time }
        return hciJourney.stopL.getOrNull(index + offset)?.takeIf { index >= 0 }
    }

    /**
     * A stop's departure (at its last stop its arrival) or arrival time as hhmm, the real-time one
     * where [useRealtime] asks and the answer gives it.
     */
    private fun stopTime(stop: HCIJourneyStop, departure: Boolean, useRealtime: Boolean): Int = TalnolorUtils.parseTime(
        (if (departure) stop.dTimeR?.takeIf { useRealtime } ?: stop.dTimeS else null) ?: stop.aTimeR?.takeIf { useRealtime } ?: stop.aTimeS)

    /** The reported heading index, -1 when the answer has none. */
    override fun getHeading(): Int = hciJourney.dirGeo ?: -1

    /**
     * The position at [timeMillis] on the straight way from the stop last departed from to the next
     * one, by their times; before the first departure and after the last arrival the reported one.
     * realtimeStatus[0] receives the heading index (-1 for none).
     */
    override fun getCurrentPos(timeMillis: Long, realtimeStatus: IntArray?, useRealtime: Boolean): GeoPoint? {
        if (realtimeStatus != null && realtimeStatus.isNotEmpty()) {
            realtimeStatus[0] = getHeading()
        }
        val time = timeAt(TalnolorDateTime(timeMillis))
        val from = stopAt(0, time, useRealtime) ?: return getPosition()
        val to = stopAt(1, time, useRealtime) ?: return getPosition()
        val a = TalnolorUtils.findByIndex(common.locL, from.locX)?.crd ?: return getPosition()
        val b = TalnolorUtils.findByIndex(common.locL, to.locX)?.crd ?: return getPosition()
        val departure = minutes(stopTime(from, true, useRealtime))
        val part = ((minutes(time) + timeMillis % 60000 / 60000.0 - departure) / maxOf(1, minutes(stopTime(to, false, useRealtime)) - departure)).coerceIn(0.0, 1.0)
        return GeoPoint((a.y + (b.y - a.y) * part).roundToInt(), (a.x + (b.x - a.x) * part).roundToInt())
    }

    /** Minutes of an hhmm time. */
    private fun minutes(time: Int): Int = time / 100 * 60 + time % 100
}
