package talnolor

import kotlinx.coroutines.runBlocking

/**
 * Loads the server's metadata the app keeps: regions, connection groups, event groups and the map
 * layer config. After an app update they are requested again.
 */
class MetadataTask(scheduler: TaskScheduler?, val appUpdated: Boolean) : BaseTask(StartupTaskType.NORMAL, null) {

    override fun run() {
        val context = activity?.applicationContext
        if (context != null) {
            val config = ServerInfoConfig()
            config.regions = true
            config.conGroups = true
            config.eventGroups = true
            config.mapLayerConfig = true
            config.forceUpdate = appUpdated
            runBlocking { TalnolorServerInfoRequest.configure(context, config) }
        }
        submit()
    }
}
