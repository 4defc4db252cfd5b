package talnolor

import de.talnolor.utils.ContactPermissionUtils

/**
 * Counts the app starts while the contact permission view waits for them (see
 * [ContactPermissionUtils.shouldShowContactPermissionView]).
 */
class AppStartCounter : StartupTask(StartupTaskType.NORMAL) {

    override suspend fun run(activity: DialogActivityRef) {
        if (ContactPermissionUtils.shouldCountAppStarts(activity)) {
            val settings = SettingsRegistry.getMap("firststart") as UserSettings
            val key = ContactPermissionUtils.CONTACTS_PERMISSION_APP_START_COUNT
            val count = settings.getString(key, null)?.toInt() ?: 0
            AppHelpers.putString(settings.preferences, key, (count + 1).toString())
        }
    }
}
