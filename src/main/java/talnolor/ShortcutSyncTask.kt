package talnolor

/**
 * Brings the launcher's dynamic shortcuts in line with the configuration on start (see
 * [ShortcutConfigUpdateTask]).
 */
class ShortcutSyncTask(scheduler: TaskScheduler?) : BaseTask(StartupTaskType.NORMAL, null) {

    override fun run() {
        val context = activity?.applicationContext
        if (context != null) {
            ShortcutConfigUpdateTask(context, ShortcutDatabase.getInstance(context)).execute()
        }
        submit()
    }
}
