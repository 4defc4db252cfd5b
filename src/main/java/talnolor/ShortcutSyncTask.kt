package talnolor

/**
 * Brings the launcher's dynamic shortcuts in line with the configuration on start (see
 * [ShortcutUpdateTask2]).
 */
class ShortcutSyncTask(scheduler: TaskScheduler?) : BaseTask(StartupTaskType.NORMAL, null) {

    override fun run() {
        val context = activity?.applicationContext
        if (context != null) {
            ShortcutUpdateTask2(context, ShortcutDatabase.getInstance(context)).execute()
        }
        submit()
    }
}
