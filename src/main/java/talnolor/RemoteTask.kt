package talnolor

import de.talnolor.app.MainConfig
import de.talnolor.notification.registration.PushRegistrationHandler

/**
 * Renews the app's registration on the push server after an app update, so the server holds the
 * current app version.
 */
class RemoteTask(scheduler: TaskScheduler?, val appUpdated: Boolean) : BaseTask(StartupTaskType.NORMAL, null) {

    override fun run() {
        val activity = activity
        if (appUpdated && activity != null && MainConfig.getInstance().hasPushFlag(Int.MAX_VALUE)) {
            val handler = PushRegistrationHandler.getInstance()
            if (handler.isRegisteredOnServer(activity)) {
                handler.updateServerRegistration(activity, false)
            }
        }
        submit()
    }
}
