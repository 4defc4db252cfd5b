package talnolor

import android.content.Context
import androidx.core.content.pm.ShortcutManagerCompat
import de.talnolor.data.takemethere.TakeMeThereItem
import de.talnolor.data.takemethere.TakeMeThereStore
import de.talnolor.shortcuts.ShortcutType

/**
 * Keeps the launcher shortcuts of the take-me-there items in step with their use: an opened item
 * counts as used; [clear] drops the items' shortcuts (before an item is changed, so none leads to
 * its old target).
 */
class TakeMeThereManager(val context: Context?) {

    fun handleItem(item: TakeMeThereItem) {
        val context = context ?: return
        ShortcutManagerCompat.reportShortcutUsed(context, ShortcutType.createKey(item))
    }

    fun clear() {
        val context = context ?: return
        val keys = TakeMeThereStore.getInstance().all.map { ShortcutType.createKey(it) }
        ShortcutManagerCompat.removeDynamicShortcuts(context, keys)
    }
}
