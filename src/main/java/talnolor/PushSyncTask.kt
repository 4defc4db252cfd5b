package talnolor

import de.talnolor.app.MainConfig

/**
 * Syncs the stored push subscriptions with the push server when a sync is due
 * (PUSH_AUTO_SYNC_MIN_TIME since the last one).
 */
class PushSyncTask(scheduler: TaskScheduler?) : BaseTask(StartupTaskType.NORMAL, null) {

    override fun run() {
        val context = activity?.applicationContext
        if (context != null && MainConfig.getInstance().hasPushFlag(Int.MAX_VALUE) &&
            PushAboStore.getInstance().hasAbos()
        ) {
            val syncer = PushAboSyncer(context, ApplicationContextRef(context))
            SyncWithCallback(syncer, false, object : PushCallback {}).run()
        }
        submit()
    }
}
