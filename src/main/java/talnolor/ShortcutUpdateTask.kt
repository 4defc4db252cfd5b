/*
 * Refreshes the launcher's dynamic shortcuts in the background from ShortcutDatabase and, when
 * started from a broadcast, finishes the receiver's pending result afterwards. updateShortcuts
 * collects the pinned shortcuts that carry this code's dynamic-extras flag, registers their ids
 * with the database, and disables those the database no longer retains. It then replaces the
 * dynamic set with the database's best candidates, refreshes the retained pinned ones, and stores
 * back the dynamic ids the manager now holds. The context is held weakly, and if it has been
 * collected the update is skipped.
 */
package talnolor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.os.AsyncTask
import android.os.Build
import android.os.PersistableBundle
import de.talnolor.shortcuts.ShortcutCandidate
import java.lang.ref.WeakReference

open class ShortcutUpdateTask(context: Context?, protected val db: ShortcutDatabase, private val pendingResult: BroadcastReceiver.PendingResult?) : AsyncTask<Void?, Void?, Void?>() {
    protected val contextRef = WeakReference(context)
    private fun createShortcutInfos(context: Context, candidates: List<ShortcutCandidate>): List<ShortcutInfo> {
        val infos: MutableList<ShortcutInfo?> = ArrayList(sizeOrDefault(candidates, 10))
        for (candidate in candidates) {
            val builder = ShortcutInfo.Builder(context, candidate.systemId)
                    .setRank(Int.MAX_VALUE - candidate.priority)
            infos.add(
                    if (candidate.type.applyTo(context, candidate, builder)) {
                        val values = PersistableBundle()
                        // This flag marks shortcuts built here, so that updateShortcuts can later
                        // tell them apart from other pinned shortcuts.
                        values.putBoolean("de.talnolor.shortcuts.type.dynamic", true)
                        builder.setExtras(values)
                        builder.build()
                    } else {
                        null
                    })
        }
        val result: MutableList<ShortcutInfo> = ArrayList()
        for (info in infos) {
            if (info != null) {
                result.add(info)
            }
        }
        return result
    }

    protected fun updateShortcuts(selected: ShortcutCandidate?) {
        if (!AppConfig.instance.getBoolean("DYNAMIC_SHORTCUTS_ENABLED", false)) return
        val context = contextRef.get() ?: return
        // ShortcutManager exists only from API 25 (N_MR1) on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return
        val shortcutManager = context.getSystemService(ShortcutManager::class.java)
        if (shortcutManager == null) return
        val pinned = shortcutManager.pinnedShortcuts
        val pinnedDynamic: MutableList<ShortcutInfo> = ArrayList()
        for (info in pinned) {
            val bundle = info.extras
            if (bundle != null && bundle.getBoolean("de.talnolor.shortcuts.type.dynamic")) {
                pinnedDynamic.add(info)
            }
        }
        val pinnedIds: MutableList<String> = ArrayList(sizeOrDefault(pinnedDynamic, 10))
        for (info in pinnedDynamic) {
            pinnedIds.add(info.id)
        }
        // Pinned ids are registered before usage is reported and before retainPinned runs, so the
        // database knows every pinned shortcut first.
        db.registerShortcuts(pinnedIds)
        if (selected != null) {
            shortcutManager.reportShortcutUsed(selected.systemId)
        }
        val retainedPinnedShortcuts = db.retainPinned(pinnedIds)
        val usedPinnedIds: MutableList<String> = ArrayList(sizeOrDefault(retainedPinnedShortcuts, 10))
        for (candidate in retainedPinnedShortcuts) {
            usedPinnedIds.add(candidate.systemId)
        }
        val pinnedUnusedIds = ArrayList<String>()
        for (id in pinnedIds) {
            if (!usedPinnedIds.contains(id)) {
                pinnedUnusedIds.add(id)
            }
        }
        // Pinned shortcuts cannot be removed, so the ones the database dropped are disabled
        // instead.
        shortcutManager.disableShortcuts(pinnedUnusedIds)
        val top = db.bestCandidates
        // setDynamicShortcuts replaces the whole dynamic set, while updateShortcuts only refreshes
        // shortcuts that already exist, such as the pinned ones.
        shortcutManager.setDynamicShortcuts(createShortcutInfos(context, top))
        shortcutManager.updateShortcuts(createShortcutInfos(context, retainedPinnedShortcuts))
        val updated = shortcutManager.dynamicShortcuts
        val updatedIds: MutableList<String> = ArrayList(sizeOrDefault(updated, 10))
        for (info in updated) {
            updatedIds.add(info.id)
        }
        // The ids are read back from the manager rather than taken from the list sent, so the
        // database matches what the system actually holds.
        db.syncDynamicIds(updatedIds)
    }

    protected override fun doInBackground(vararg params: Void?): Void? {
        updateShortcuts(null)
        return null
    }

    protected override fun onPostExecute(aVoid: Void?) {
        super.onPostExecute(aVoid)
        // onPostExecute runs on the main thread after doInBackground, and finish then lets the
        // broadcast system treat the receiver as done.
        if (pendingResult != null) pendingResult.finish()
    }
}

/**
 * The size of [iterable] when it is a collection, else [default].
 */
private fun sizeOrDefault(iterable: Iterable<*>, default: Int): Int =
    if (iterable is Collection<*>) iterable.size else default
