package talnolor

import androidx.lifecycle.Observer

/**
 * Observes the subscription a push screen shows; [kind] selects what is done with it on [screen].
 * Kind 3: the message list's actions are made for the subscription, so its buttons and items act
 * on the current subscription. A null subscription (not loaded yet) changes nothing.
 */
class PushAboObserver(private val screen: Any, private val kind: Int) : Observer<MonitorSubscription?> {

    override fun onChanged(value: MonitorSubscription?) {
        when (kind) {
            3 -> {
                val aboScreen = screen as PushAboScreen
                if (value != null) {
                    aboScreen.navigator = PushAboActions(value, (value as? de.talnolor.data.ConnectionPushAbo)?.connection)
                }
            }
        }
    }
}
