package talnolor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import de.talnolor.ui.view.CustomListView

/**
 * Opens the full text of a message clicked in a message list: the message is the clicked view's
 * tag, or the adapter's message at the clicked position when the adapter holds messages. A message
 * without text has nothing more to show.
 */
class JourneyMessageClickListener(private val context: Context?) : CustomListView.OnItemClickListener {
    override fun onItemClick(parent: ViewGroup, child: View, position: Int) {
        val context = context ?: return
        val message = child.tag as? Message
            ?: ((parent as? CustomListView)?.adapter as? InfoHeaderItem)?.takeIf { position < it.messageCount }?.getMessage(position)
            ?: return
        val text = message.text ?: message.lead
        if (text.isNullOrEmpty()) return
        AlertDialog.Builder(context)
            .setTitle(message.head)
            .setMessage(text)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
