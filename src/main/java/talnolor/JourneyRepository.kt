package talnolor

import de.talnolor.data.MatchingJourney
import de.talnolor.utils.Result

/**
 * Finds journeys by train name or number, online (HCI) or in the offline timetable.
 */
interface JourneyRepository {
    suspend fun search(searchRequest: TrainPositionRequest): Result<List<MatchingJourney>>

    /** Switches between the online and offline source; null for a repository with one source. */
    val sourceSwitch: SourceSwitch<TrainPositionRequest?>?
        get() = null
}
