/*
 * Loads live journeys through the owner task, stamps each with one shared creation time and posts
 * them to the map view model keyed by handle data.
 */
package talnolor

import de.talnolor.data.MatchingJourney

internal class FetchLiveJourneysCoroutine(private val owner: FetchLiveJourneysTask) {

    suspend fun run() {
        val list: List<MatchingJourney> = owner.loadLiveMap()
        val timeStamp = TalnolorDateTime().mutableDateTime.millis
        val entries = ArrayList<Pair<String, MatchingJourney>>(list.size)
        for (matchingJourney in list) {
            matchingJourney.timeStampCreated = timeStamp
            entries.add(Pair(matchingJourney.handle.data, matchingJourney))
        }
        // When two journeys share handle data, toMap keeps the later one.
        postToUiThreadNow(owner.mapViewModel.liveJourneys, entries.toMap())
    }
}
