package talnolor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import de.talnolor.utils.AppUtils

/**
 * Receives the push updates of the connection being navigated (subscription id [sid]) and sets
 * the navigator up with the connection again, so its route is loaded anew.
 */
class NavigationReceiver(val context: Context, val navigator: BaseNavigator, val sid: String) : BroadcastReceiver() {
    private var registered = false

    fun register(action: String) {
        unregister()
        context.registerReceiver(this, IntentFilter(action))
        registered = true
    }

    fun unregister() {
        if (registered) {
            context.unregisterReceiver(this)
            registered = false
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.getStringExtra(MonitorSubscription.INTENT_EXTRA_SID) != sid) {
            return
        }
        val connection = navigator.routeData ?: return
        AppUtils.runOnUiThread(MultiTaskRunnable(this, connection, 6))
    }
}
