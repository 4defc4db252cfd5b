/*
 * Background task that brings the dynamic launcher shortcuts in line with the configuration. When
 * dynamic shortcuts are off, it removes them and disables any pinned ones that are flagged as
 * dynamic. Otherwise it rebuilds all shortcuts through updateShortcuts in two cases: a stored
 * shortcut type is no longer allowed, or the dynamic list is empty while the database still has
 * candidates.
 */
package talnolor

import android.content.Context
import android.content.pm.ShortcutManager
import android.os.Build
import de.talnolor.app.MainConfig
import de.talnolor.shortcuts.ShortcutType

internal class ShortcutConfigUpdateTask(context: Context?, db: ShortcutDatabase) :
    ShortcutUpdateTask(context, db, null) {
    override fun doInBackground(vararg voids: Void?): Void? {
        val c = contextRef.get() ?: return null
        // ShortcutManager exists only from API 25 (N_MR1), so older devices stop here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return null
        val mgr = c.getSystemService(ShortcutManager::class.java) ?: return null
        if (!AppConfig.instance.getBoolean("DYNAMIC_SHORTCUTS_ENABLED", false)) {
            mgr.removeAllDynamicShortcuts()
            val existing = mgr.pinnedShortcuts
            // Pinned shortcuts cannot be removed, only disabled, so those carrying the dynamic
            // type flag are disabled by id.
            val dynamicShortcuts = existing.filter {
                it.extras?.getBoolean(KEY_TYPE_DYNAMIC) == true
            }.map { it.id }
            mgr.disableShortcuts(dynamicShortcuts)
            return null
        }

        // dynamic shortcuts are enabled, so we do the work
        var dynamicShortcutsWereRemoved = false
        if (mgr.dynamicShortcuts.isEmpty() && db.bestCandidates.isNotEmpty()) {
            dynamicShortcutsWereRemoved = true
        }

        val updateAll = ((!MainConfig.getInstance().isTakeMeThereEnabled
                && db.countFor(ShortcutType.TAKE_ME_THERE) > 0) or (MainConfig.getInstance()
            .isStationTablePreventCall && db.countFor(ShortcutType.STATION_TABLE) > 0) or (
                MainConfig.getInstance()
                    .isTripSearchPreventCall && db.countFor(ShortcutType.CONNECTION) > 0))
                || dynamicShortcutsWereRemoved
        if (updateAll) updateShortcuts(null)
        return null
    }

    companion object {
        private const val KEY_TYPE_DYNAMIC = "de.talnolor.shortcuts.type.dynamic"
    }
}
