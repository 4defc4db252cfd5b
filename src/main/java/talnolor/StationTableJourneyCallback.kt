package talnolor

import de.talnolor.data.Journey
import de.talnolor.data.Stop

/**
 * Shared callback implementation; [kind] selects what is done with [target].
 * Kind 7: a departure tapped in the list of a StationTableResultScreen opens its journey.
 */
class StationTableJourneyCallback(@JvmField val target: Any?, @JvmField val kind: Int) : JourneyStopCallback {

    override fun onJourneyStop(jour: Journey, stop: Stop?) {
        when (kind) {
            else -> {
                val screen = target as StationTableResultScreen
                screen.viewNavigator?.onJourneyStop(jour, stop)
            }
        }
    }
}
