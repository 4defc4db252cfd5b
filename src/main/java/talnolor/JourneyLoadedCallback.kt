package talnolor

import de.talnolor.data.Journey

/**
 * Told when a journey has been loaded with its details.
 */
interface JourneyLoadedCallback {
    fun onJourneyLoaded(journey: Journey)
}
