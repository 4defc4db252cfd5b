package talnolor

import de.talnolor.data.MatchingJourney
import de.talnolor.utils.Result

/**
 * Finds journeys by train name or number, online (HCI) or in the offline timetable.
 */
interface JourneyRepository {
    suspend fun search(searchRequest: TrainPositionRequest): Result<List<MatchingJourney>>
}
