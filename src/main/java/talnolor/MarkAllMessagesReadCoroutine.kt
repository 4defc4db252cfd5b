/*
 * Marks all stored messages and the view model's RSS items as read on the IO dispatcher. It then
 * republishes the current message list, rebuilding each item with false as its flag, and sends a
 * local UPDATE_UI broadcast so other screens refresh.
 */
package talnolor

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MarkAllMessagesReadCoroutine(val viewModel: PushHistoryViewModel) {

    public suspend fun run() {
        withContext(Dispatchers.IO) {
            AbosContainer.instance.store.markAllRead()
            // The spread operator passes the items as separate vararg arguments; an empty list
            // passes none.
            RssAboManager.instance.markRead(*viewModel.rssItems.toTypedArray())
        }

        val messages = viewModel.messages.value
        if (messages != null) {
            val newMessages = ArrayList<PushMessageItemViewModel<*>>()
            for (entry in messages) {
                newMessages.add(PushMessageItemViewModel(entry, false))
            }
            // postValue may be called from any thread; when messages is null nothing is posted,
            // but the broadcast below is still sent.
            viewModel.messages.postValue(newMessages)
        }

        LocalBroadcastManager.getInstance(viewModel.getApplication())
                .sendBroadcast(Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"))
    }

}
