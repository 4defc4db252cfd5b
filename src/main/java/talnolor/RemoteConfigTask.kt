package talnolor

import de.talnolor.utils.Result
import kotlinx.coroutines.runBlocking

/**
 * Loads the app's remote configuration from the timetable server (a server info request for the
 * content style templates) before the later startup tasks run.
 */
class RemoteConfigTask(scheduler: TaskScheduler?) : BaseTask(StartupTaskType.NORMAL, null) {

    override fun run() {
        val context = activity?.applicationContext
        if (context != null) {
            val config = ServerInfoConfig()
            config.contentStyleTpl = true
            val result = runBlocking { TalnolorServerInfoRequest.configure(context, config) }
            if (result is Result.Failure) {
                android.util.Log.w("RemoteConfigTask", "server info failed", result.exception)
            }
        }
        submit()
    }
}
