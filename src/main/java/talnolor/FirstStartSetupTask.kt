package talnolor

import de.talnolor.utils.ContactPermissionUtils

/**
 * Sets up what a fresh install starts with: the count of app starts the contact permission view
 * waits for begins at zero.
 */
class FirstStartSetupTask(scheduler: TaskScheduler?, val firstStart: Boolean) : BaseTask(StartupTaskType.NORMAL, null) {

    override fun run() {
        if (firstStart) {
            SettingsRegistry.getMap("firststart").put(ContactPermissionUtils.CONTACTS_PERMISSION_APP_START_COUNT, "0")
        }
        submit()
    }
}
