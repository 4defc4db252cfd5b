package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.data.MatchingJourney
import de.talnolor.data.Stop
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIJourney
import java.util.Calendar

/**
 * A journey found by a journey match or journey position request (see [FilterHelper]): the
 * journey with the position and heading the timetable interface reports for it, and the stops of
 * its answer around now (the last one departed from and the one after it). The position is the
 * reported one at any time.
 */
open class HciMatchingJourney(hciJourney: HCIJourney, common: HCICommon) : BaseJourney2(hciJourney, common), MatchingJourney {

    override fun isBase(): Boolean = hciJourney.isBase == true

    override fun getPreviousStop(): Stop? = stopAround(0)

    override fun getNextStop(): Stop? = stopAround(1)

    /**
     * The stop [offset] after the last one departed from by now; a journey of the day before
     * counts its times after midnight from 2400 on, as its answer does.
     */
    private fun stopAround(offset: Int): Stop? {
        val now = TalnolorDateTime()
        val time = now.get(Calendar.HOUR_OF_DAY) * 100 + now.get(Calendar.MINUTE) + if (hciJourney.date == TalnolorUtils.formatDate(now)) 0 else 2400
        val index = hciJourney.stopL.indexOfLast { TalnolorUtils.parseTime(it.dTimeS ?: it.aTimeS) in 0..time }
        val stop = hciJourney.stopL.getOrNull(index + offset)?.takeIf { index >= 0 } ?: return null
        return JourneyStopData.fromFullStop(common, stop, hciJourney.approxDelay)
    }

    /** The reported heading index, -1 when the answer has none. */
    override fun getHeading(): Int = hciJourney.dirGeo ?: -1

    /** The reported position; realtimeStatus[0] receives the heading index (-1 for none). */
    override fun getCurrentPos(timeMillis: Long, realtimeStatus: IntArray?, useRealtime: Boolean): GeoPoint? {
        if (realtimeStatus != null && realtimeStatus.isNotEmpty()) {
            realtimeStatus[0] = getHeading()
        }
        return getPosition()
    }
}
