package talnolor

import de.talnolor.data.Stop
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIJourney
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceError
import de.talnolor.hci.model.HCIServiceResult_StationBoard

/**
 * The station table read from the timetable interface's (HCI) station board answer: one entry per
 * journey that has a stop at the station.
 */
class HciDepartureList(
    override val request: StationTableParams,
    result: HCIResult,
) : AbstractList<DepartureEntry>(), DepartureList {

    private val entries: List<DepartureEntry>

    override val requestError: LoadError?

    override val isOffline: Boolean = false

    init {
        val frame = result.svcResL.firstOrNull()
        val board = frame?.res as? HCIServiceResult_StationBoard
        val common = board?.common
        entries = if (board != null && common != null) {
            board.jnyL.filter { it.stbStop != null }.map { Entry(it, common, request.isDeparture) }
        } else {
            emptyList()
        }
        requestError = if (frame?.err != null && frame.err != HCIServiceError.OK) {
            TalnolorUtils.toLoadError(result, frame.err)
        } else {
            null
        }
    }

    override val size: Int
        get() = entries.size

    override fun get(index: Int): DepartureEntry = entries[index]

    /**
     * A journey of the board with its departure or arrival at the station.
     */
    class Entry(journey: HCIJourney, common: HCICommon, private val departure: Boolean) : BaseHciJourney(journey, common), DepartureEntry {

        /** An arrival board's answer names where each journey comes from as its direction text. */
        override fun getOrigin(): String? = if (departure) super.getOrigin() else hciJourney.dirTxt

        override val stop: Stop = JourneyStop(common, journey, departure)

        override val dateTime: TalnolorDateTime = TalnolorUtils.parseDate(journey.date)
    }
}
