package talnolor

import de.talnolor.utils.ContactPermissionUtils

/**
 * Counts the app starts while the contact permission view waits for them (see
 * [ContactPermissionUtils.shouldShowContactPermissionView]).
 */
class AppStartCounter : StartupTask(StartupTaskType.NORMAL) {

    override suspend fun run(activity: DialogActivityRef) {
        if (ContactPermissionUtils.shouldCountAppStarts(activity)) {
            val store = SettingsRegistry.getMap("firststart")
            val key = ContactPermissionUtils.CONTACTS_PERMISSION_APP_START_COUNT
            val count = store.getString(key)?.toInt() ?: 0
            store.put(key, (count + 1).toString())
        }
    }
}
