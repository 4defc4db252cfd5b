package talnolor

import android.content.DialogInterface
import de.talnolor.data.rss.RssItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Button listener of dialogs about a [target]; kind selects what the button does.
 */
class DialogButtonListener(val target: Any, val kind: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            // OK on an automatically shown RSS item: the item counts as read. The database is
            // written off the main thread.
            4 -> {
                val item = target as RssItem
                GlobalScope.launch(Dispatchers.IO) { SetItemVisited(item)() }
            }
            else -> throw IllegalArgumentException("DialogButtonListener: unknown kind $kind")
        }
    }
}
