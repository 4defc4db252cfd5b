package talnolor

import android.view.View

/**
 * Controls the hint about the position of a vehicle on its trip ("status on trip") on a details
 * screen. [view] is the hint's layout; without it there is nothing to show. [trip] is the trip the
 * user travels on, when the connection was searched from it; without it the hint stays hidden.
 */
abstract class SotHintController(@JvmField val view: View?, @JvmField val trip: Trip? = null) {

    /** What is known of the travel on [trip]. */
    @JvmField
    val sotState = State()

    /**
     * The trip the user travels on: when its position was last known, and the realtime text that
     * came with it.
     */
    class Trip(private val positionTime: TalnolorDateTime?, private val realtimeInfo: String?) {
        fun getPositionTime(): TalnolorDateTime? = positionTime

        fun getRealtimeInfo(): String? = realtimeInfo
    }

    /**
     * [live]: the position comes from live data; [onTrainInfo]: the text the vehicle itself
     * reports (on-train information), null when there is none.
     */
    class State {
        @JvmField
        var live: Boolean = false

        @JvmField
        var onTrainInfo: String? = null
    }
}
