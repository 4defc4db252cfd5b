package talnolor

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import de.talnolor.ui.notification.settings.UiNotificationChecker

/**
 * Makes sure the app may show notifications before an action that relies on them (a push
 * subscription) runs.
 */
object NotificationPermission {

    /**
     * Runs [action]. When notifications are turned off for the app, its notification settings are
     * opened first so the user can allow them.
     */
    @JvmStatic
    fun ensure(context: Context, action: Runnable) {
        if (UiNotificationChecker(context).isBlocked() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        action.run()
    }
}
