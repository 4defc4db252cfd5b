package talnolor

import android.content.Context
import de.talnolor.shortcuts.ShortcutType

/**
 * Brings the launcher shortcuts up to date after a search of [type] was made (see
 * [ShortcutConfigUpdateTask]). [onStarted] runs once the update is on its way, [onFailed] when there is
 * no context or shortcut store to update.
 */
class ShortcutTask(
    private val context: Context?,
    private val shortcuts: ShortcutDatabase?,
    val type: ShortcutType,
    private val onStarted: Runnable,
    private val onFailed: Runnable
) {
    fun execute() {
        if (context == null || shortcuts == null) {
            onFailed.run()
            return
        }
        ShortcutConfigUpdateTask(context, shortcuts).execute()
        onStarted.run()
    }
}
