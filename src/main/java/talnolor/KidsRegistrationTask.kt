package talnolor

/**
 * Loads the kids planner's avatar store, so its screens find the chosen avatar, when the kids
 * planner's onboarding is configured (KIDSAPP_ENABLE_ONBOARDING).
 */
class KidsRegistrationTask(scheduler: TaskScheduler?, val appUpdated: Boolean) : BaseTask(StartupTaskType.NORMAL, null) {

    override fun run() {
        val context = activity?.applicationContext
        if (context != null && de.talnolor.app.MainConfig.getInstance().getBoolean("KIDSAPP_ENABLE_ONBOARDING", false)) {
            AvatarStore.getInstance(context)
        }
        submit()
    }
}
