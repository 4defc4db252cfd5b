package talnolor

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * Asks whether an entry of the push center is to be deleted, with [text] as the question, and
 * deletes it on OK. [kind] names the entry: 3 a push subscription (MonitorSubscription), 4 a
 * reminder (AlarmType), 5 a news channel (RssChannel).
 */
class ChannelTaskRunnable(val fragment: PushSubscriptionsFragment, val text: String, val item: Any, val kind: Int) : Runnable {
    override fun run() {
        val context = fragment.context ?: return
        val onOk: DialogInterface.OnClickListener = when (kind) {
            3 -> DialogClickHandler(fragment, item, 3)
            4 -> DialogClickHandler(fragment, item, 2)
            else -> DialogInterface.OnClickListener { _, _ ->
                val channel = item as de.talnolor.data.rss.RssChannel
                val pushId = channel.pushId
                // The channel keeps no push id, so it is no longer subscribed.
                if (pushId.isNotEmpty()) {
                    RssRepository.getInstance().rssDao.unsubscribe(pushId)
                }
                fragment.viewModel.refresh(true)
            }
        }
        AlertDialog.Builder(context)
            .setMessage(text)
            .setPositiveButton(android.R.string.ok, onOk)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
