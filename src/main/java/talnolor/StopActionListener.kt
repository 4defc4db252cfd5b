package talnolor

/**
 * Handles the action button of a stop row of a journey's stop list; [kind] picks what the action
 * does on [target]: 12 opens the push options of a [JourneyDetailsFragment] from that stop on.
 */
class StopActionListener(@JvmField val target: Any, @JvmField val kind: Int) : JourneyDetailsAdapter.ActionListener {

    /** The action of the stop at [stopIndex] (index into the adapter's stop rows). */
    fun onStopAction(stopIndex: Int) {
        when (kind) {
            12 -> (target as JourneyDetailsFragment).openOptions(stopIndex)
        }
    }
}
