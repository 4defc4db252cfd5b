/*
 * Marks the RSS channel shown on a news feed screen as read while running under the RSS manager's
 * lock, then sends an in-app local broadcast asking the UI to update.
 */
package talnolor

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager as Broadcaster
import de.talnolor.utils.concurrency.runLocking

class RssUpdateCoroutine(val screen: NewsFeedScreen) {

    suspend fun update() {
        val context = screen.requireContext()
        val channelData = screen.channelData
        // Without channel data nothing is marked and no broadcast is sent.
        if (channelData != null) {
            val manager = RssAboManager.instance
            val channel = channelData.channel
            manager.lock.runLocking {
                manager.markRssChannelAsRead(channel)
            }
            Broadcaster.getInstance(context).sendBroadcast(Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"))
        }
    }
}
