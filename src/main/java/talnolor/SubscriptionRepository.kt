package talnolor

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The push channels ([Subscription]) of the user's account as last read from the server, kept on
 * the device, and for each push user id the channel of this app (the account channel).
 */
object SubscriptionRepository {
    private const val STORE_NAME = "pushChannels"
    private const val KEY_CHANNELS = "channels"
    private const val KEY_ACCOUNT_PREFIX = "account."

    private val gson = Gson()

    private fun store(): KeyValueStore = PreferencesStorage.openPlainStorage(STORE_NAME)

    private fun readChannels(): ArrayList<Subscription> {
        val json = store()[KEY_CHANNELS] ?: return ArrayList()
        return gson.fromJson<ArrayList<Subscription>>(json, object : TypeToken<ArrayList<Subscription>>() {}.type)
            ?: ArrayList()
    }

    private fun writeChannels(channels: List<Subscription>) {
        store().put(KEY_CHANNELS, gson.toJson(channels))
    }

    /** The account channel of [userId], or null if none was stored for it. */
    @JvmStatic
    @Synchronized
    fun findSubscription(userId: String?): Subscription? {
        val channelId = store()[KEY_ACCOUNT_PREFIX + userId] ?: return null
        return readChannels().firstOrNull { it.id == channelId }
    }

    @JvmStatic
    fun getSubscription(userId: String?): Subscription? = findSubscription(userId)

    /** Makes [subscription] the account channel of [userId] and stores it. */
    @JvmStatic
    @Synchronized
    fun putSubscription(userId: String?, subscription: Subscription) {
        store().put(KEY_ACCOUNT_PREFIX + userId, subscription.id)
        replace(subscription)
    }

    @JvmStatic
    fun saveSubscription(userId: String?, subscription: Subscription) = putSubscription(userId, subscription)

    /** Replaces all stored channels by [channels]. */
    @JvmStatic
    @Synchronized
    fun saveSubscriptions(context: Context, channels: List<Subscription>) {
        writeChannels(channels)
    }

    @JvmStatic
    fun saveChannels(context: Context, channels: List<Subscription>) = saveSubscriptions(context, channels)

    /** All stored channels. */
    @JvmStatic
    @Synchronized
    fun getSubscriptions(context: Context): ArrayList<Subscription> = readChannels()

    /** The stored channels with the ids [channelIds], in the order of the stored list. */
    @JvmStatic
    @Synchronized
    fun loadSubscriptions(context: Context, channelIds: List<String>): List<Subscription> =
        readChannels().filter { it.id in channelIds }

    @JvmStatic
    @Synchronized
    fun removeSubscription(context: Context, subscription: Subscription) {
        writeChannels(readChannels().filter { it.id != subscription.id })
    }

    /** Stores [subscription] in place of the stored channel with its id, or adds it. */
    @JvmStatic
    @Synchronized
    fun storeLocally(context: Context, subscription: Subscription) {
        replace(subscription)
    }

    private fun replace(subscription: Subscription) {
        val channels = readChannels()
        val index = channels.indexOfFirst { it.id == subscription.id }
        if (index >= 0) channels[index] = subscription else channels.add(subscription)
        writeChannels(channels)
    }
}
