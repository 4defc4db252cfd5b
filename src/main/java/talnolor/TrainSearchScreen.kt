package talnolor

import de.talnolor.data.MatchingJourney

/**
 * A train search screen that can open the details of a journey found (ChangeDispatcher kind 26).
 */
interface TrainSearchScreen {
    fun showJourneyDetails(journey: MatchingJourney, instant: Boolean)
}
