package talnolor

/**
 * Runs the secondary action of a subscription in the push center once the screen is attached:
 * kind 0 opens the connections (alternatives) of [abo].
 */
class PushAboRunnable(val fragment: PushSubscriptionsFragment, val abo: MonitorSubscription, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            else -> PushAboActions(abo, null).openDetails(fragment.requireContext(), fragment.viewNavigator)
        }
    }
}
