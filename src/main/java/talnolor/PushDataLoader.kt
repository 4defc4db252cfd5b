package talnolor

import android.content.Context

/**
 * Loads the push channels of the server for a screen (see [MultiTaskRunnable], mode 7, which runs
 * the load under [lock] on a background thread): [listener] gets the loaded channels and the name
 * of the channel asked for, or the error text.
 */
class PushDataLoader(val context: Context, val listener: Listener) {
    val lock = Any()

    var data: Channels = Channels(emptyList())

    @Throws(AboException::class)
    fun load(): Channels = Channels(PushSubscriptions.getChannels(context))

    /** The channels known to the push server. */
    class Channels(val channels: List<Subscription>) {
        /** @return the name of the channel with the id [id], or null when there is none */
        fun findEntry(id: String): String? = channels.firstOrNull { it.id == id }?.name
    }

    interface Listener {
        fun onLoaded(data: Channels, entry: String?)
        fun onError(message: String)
    }
}
