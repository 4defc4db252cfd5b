/*
 * Creates the app's standard notification channel when the task runs, then calls submit. Nothing
 * is created when the task has no activity or the system is older than Android O.
 */
package talnolor

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import de.talnolor.android.R

/**
 * Creates the notification channel the push messages are posted to. Creating an existing channel
 * again changes nothing.
 */
class NotificationChannelTask(scheduler: TaskScheduler?) : BaseTask(StartupTaskType.NORMAL, null) {

    override fun run() {
        val context = activity?.applicationContext
        // Channels exist only from Android O on, so older systems skip creation.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            manager?.createNotificationChannel(
                NotificationChannel(
                    STANDARD_CHANNEL_ID,
                    context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )
        }
        // submit is called on every path, whether or not a channel was created.
        submit()
    }

    companion object {
        /**
         * A different id would create a new channel and leave the old one with its user settings.
         */
        const val STANDARD_CHANNEL_ID = "de.talnolor.android.basis.notification.standardchannel"
    }
}
