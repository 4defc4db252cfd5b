package talnolor

import de.talnolor.data.Journey
import de.talnolor.data.Stop

/**
 * Creates the navigation callbacks screens hand to their lists: a tapped departure (journey and
 * stop) opens the journey's details on the given navigation.
 */
class NavigationProvider {

    fun createJourneyStopCallback(navigation: TalnolorViewHost?): JourneyStopCallback =
        JourneyStopCallback { journey: Journey, stop: Stop? ->
            navigation?.insertView(JourneyDetailsScreen.newInstance(journey, stop), 7)
        }

    companion object {
        @JvmStatic
        val instance: NavigationProvider = NavigationProvider()
    }
}
