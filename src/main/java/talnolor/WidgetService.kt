package talnolor

import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder

/**
 * Runs while widgets are active (before Android 8.0): screen and battery broadcasts reach only
 * receivers registered at run time, so this service registers a widget provider for them while it
 * runs. The provider then pauses or resumes the widget updates.
 */
class WidgetService : Service() {

    private var receiver: WalkWidgetProvider? = null

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF)
            addAction(Intent.ACTION_BATTERY_LOW)
            addAction(Intent.ACTION_BATTERY_OKAY)
        }
        receiver = WalkWidgetProvider().also { registerReceiver(it, filter) }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        receiver?.let { unregisterReceiver(it) }
        receiver = null
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
