package talnolor

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import de.talnolor.notification.registration.PushRegistrationHandler
import kotlinx.coroutines.flow.map
import java.util.Collections

/**
 * What the push center lists besides the server subscriptions: the connection reminders set on
 * this device ([itemsSource]), the RSS channels with push alerts ([settings]) and the RSS channels
 * with their received messages ([feeds]); and whether this device is registered for push.
 */
class SubscriptionStorage(context: Context) {
    val context: Context = context.applicationContext

    private val reminders = MutableLiveData<List<AlarmType>>(emptyList())

    /** The connection reminders, read again by [refreshRegistrations]. */
    val itemsSource: LiveData<List<AlarmType>> = reminders

    /** The RSS channels that have a push subscription. */
    val settings: LiveData<List<ChannelItem?>> = RssAboManager.instance.rssDao.observeAllFlow()
        .map { channels -> channels.map { it.channelWithItems }.filter { it.channel.pushId.isNotEmpty() } }
        .asLiveData()

    /** All RSS channels with their items and received messages. */
    val feeds: LiveData<List<RssChannelWithEvents>> = RssAboManager.instance.rssDao.observeAllFlow().asLiveData()

    /** Whether the push user of this device has its account channel on the server. */
    val isPushRegistered: Boolean
        get() = SubscriptionRepository.getSubscription(PushRegistrationHandler.getInstance().getUserId(context)) != null

    /** Reads the connection reminders again; call it off the main thread. */
    fun refreshRegistrations() {
        reminders.postValue(Collections.unmodifiableList(ArrayList(RemindersStorage.getInstance(context).allAlerts)))
    }

    /** Fetches subscription [id] from the server again, e.g. after a push message for it. */
    fun updateSubscription(id: String) {
        try {
            PushAboSyncer(context, ApplicationContextRef(context)).syncSingleAbo(id)
        } catch (e: Exception) {
            Log.w("SubscriptionStorage", "update of subscription $id failed", e)
        }
    }
}
