package talnolor

import de.talnolor.data.MatchingJourney
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceResult_JourneyGeoPos
import de.talnolor.hci.model.HCIServiceResult_JourneyMatch

/**
 * Reads the journeys of a journey match or journey position (geo rectangle or ring) answer, as
 * asked for by [JourneyRequestFactory].
 */
class FilterHelper {

    /** The journeys of all result frames, in frame order; frames of other kinds give none. */
    fun parseJourneys(result: HCIResult): List<MatchingJourney> =
        result.svcResL.flatMap { frame ->
            val res = frame.res
            val common = res?.common
            val journeys = when (res) {
                is HCIServiceResult_JourneyMatch -> res.jnyL
                is HCIServiceResult_JourneyGeoPos -> res.jnyL
                else -> emptyList()
            }
            if (common == null) emptyList() else journeys.map { HciMatchingJourney(it, common) }
        }
}
