package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.data.MatchingJourney
import de.talnolor.data.Stop
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIJourney

/**
 * A journey found by a journey match or journey position request (see [FilterHelper]): the
 * journey with the position and heading the timetable interface reports for it. The answer
 * carries no stops around the position, so the previous and next stop are null, and the
 * position is the reported one at any time.
 */
open class HciMatchingJourney(hciJourney: HCIJourney, common: HCICommon) : BaseJourney2(hciJourney, common), MatchingJourney {

    override fun isBase(): Boolean = hciJourney.isBase == true

    override fun getPreviousStop(): Stop? = null

    override fun getNextStop(): Stop? = null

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
