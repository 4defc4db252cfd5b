/*
 * Keeps RSS channel subscriptions. refreshRss downloads a channel list, parses it, loads each
 * channel's feed and reports progress through events: Started, then Canceled, Error or Finished.
 * Refreshes run on one worker thread, and a ReentrantLock keeps the subscription step of a refresh
 * apart from push id writes. Channel, item and read-state reads and writes go straight to rssDao.
 * The companion holds a lateinit singleton and the static save helpers that the instance methods
 * delegate to.
 */
package talnolor

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssItem
import kotlinx.coroutines.flow.Flow
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.concurrency.runLocking
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.postEvent
import talnolor.RssUpdateState.RssUpdateCanceled
import talnolor.RssUpdateState.RssUpdateError
import talnolor.RssUpdateState.RssUpdateFinished
import talnolor.RssUpdateState.RssUpdateStarted
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

class RssRepository(val rssDao: RssDao) {
    /**
     * Held around SubscribeChannelsAction in refreshRss and around the push id writes in
     * updateChannelPush, so these two never run at once.
     */
    val lock: ReentrantLock = ReentrantLock()

    /**
     * Every refresh stage is posted here from the worker thread with postEvent, and updateStatus
     * is mapped from this same data.
     */
    val events: MutableLiveData<Event<RssUpdateState>> = MutableLiveData()

    public val publicEvents: LiveData<Event<RssUpdateState>> = events

    // Single worker thread; a refresh requested while another one is running is discarded
    val scope = run {
        val dispatcher = run {
            // Core and maximum pool size are both 1, and a SynchronousQueue holds no tasks, so a
            // launch made while the thread is busy goes straight to the rejection handler. The
            // override only builds a string, so that work is dropped without posting any event.
            val executor = ThreadPoolExecutor(1, 1, 0L,
                TimeUnit.SECONDS,
                SynchronousQueue(),
                object : ThreadPoolExecutor.DiscardPolicy() {
                    override fun rejectedExecution(runnable: Runnable, executor: ThreadPoolExecutor) {
                        "rejectedExecution: $runnable".let { message -> }
                    }
                })
            executor.asCoroutineDispatcher()
        }
        CoroutineScope(dispatcher)
    }

    /**
     * Prefers url over customImageUrl. When imageData or both urls are null, the callback is never
     * called. The image is requested within the width and height bounds taken from dimension
     * resources.
     */
    fun downloadImage(imageData: ImageData?, context: Context, callback: (bytes: ByteArray) -> Unit) {
        imageData?.let {
            val url: String? = it.url ?: it.customImageUrl
            url?.let {
                BitmapToByteArrayTask(context, { bytes ->
                    callback(bytes)
                }, false, context.resources.getDimensionPixelSize(R.dimen.haf_rss_image_max_download_width), context.resources.getDimensionPixelSize(R.dimen.haf_rss_image_max_download_height)).execute(it)
            }
        }
    }

    fun refreshRss(context: Context) {
        // The whole refresh runs as one coroutine on the single-thread scope. Each return path
        // below posts a Canceled, Error or Finished event after RssUpdateStarted.
        scope.launch {
            events.postEvent(RssUpdateStarted)
            val client = ApplicationContextRef(context)
            // A missing RSS_CHANNEL_LIST_URL preference stays null and skips resolveUrl, which
            // leads to the no-url error with abort = false.
            val url = MainConfig.instance.preferences.getString("RSS_CHANNEL_LIST_URL", null)
                .let { if (it == null) null else UrlBuilder.resolveUrl(context, it) }
            if (url == null) {
                events.postEvent(RssUpdateError(message = context.getString(R.string.haf_error_rss_no_url), abort = false))
            } else {
                val bytes = try {
                    client.download(url, null, TalnolorDataTypes.HttpMethod.POST).toByteArray()
                } catch (e: ServerConnectionException) {
                    val exception = e
                    client.isCancelled()
                    Log.getStackTraceString(exception)
                    // Cancellation is checked after the failure, so a download broken off by
                    // cancelling reports Canceled instead of an error message.
                    if (client.isCancelled()) {
                        events.postEvent(RssUpdateCanceled)
                        return@launch
                    } else {
                        val errorMessage = ErrorMessageFormatter.formatErrorForOutput(context, e)
                        events.postEvent(RssUpdateError(message = errorMessage, abort = false))
                        return@launch
                    }
                }
                // Parse the channel list; the XML parser is the fallback if the first parser fails
                val list: ArrayList<RssChannel>? = run {
                    val channels = ArrayList<RssChannel>()
                    try {
                        // Fills channels in place. The fallback below reuses the same list, so any
                        // entries added before the first parser threw stay in it.
                        RssChannelParser(channels).parse(bytes)
                    } catch (e: Exception) {
                        "loadChannelsWithoutContent: ${Log.getStackTraceString(e)}"
                        try {
                            val iter = ChannelCollector(channels)
                            XmlParser(iter).parse(bytes)
                            // The collector reports failure through a flag rather than by
                            // throwing, so the flag is turned into an exception to share the error
                            // path below.
                            if (iter.failed) {
                                throw Exception()
                            }
                        } catch (e2: Exception) {
                            "loadChannelsWithoutContent: ${Log.getStackTraceString(e)}"

                            if (client.isCancelled()) {
                                events.postEvent(RssUpdateCanceled)
                                // A null list skips channel loading, so no Finished event follows.
                                return@run null
                            }

                            val string: String = context.getString(R.string.haf_error_rss_parse_error)
                            events.postEvent(RssUpdateError(message = string, abort = false))
                            return@run null
                        }
                    }
                    channels.size
                    channels
                }
                if (list != null) {
                    val refreshed = ArrayList<ChannelItem>()
                    for (channel in list) {
                        // Cancellation is checked before each channel download, so channels that
                        // were already loaded are dropped when a cancel arrives.
                        if (client.isCancelled()) {
                            events.postEvent(RssUpdateCanceled)
                            return@launch
                        }
                        // A channel whose feed fails to load or parse yields null and is left out
                        // of refreshed at this point.
                        val channelItem = this@RssRepository.loadChannel(context, channel)
                        if (channelItem != null) {
                            refreshed.add(channelItem)
                        }
                    }
                    // Runs with only the freshly loaded channels, before the stored fallbacks
                    // below are added.
                    lock.runLocking(SubscribeChannelsAction(refreshed, this@RssRepository, list, context))
                    // Example: the list has three channels and two load. If rssDao has the third
                    // id stored, Finished carries three entries; otherwise it carries two.
                    list.forEach { newChannel ->
                        if (!refreshed.any { refreshedChannel -> refreshedChannel.channel.id == newChannel.id }) {
                            // One new channel failed to load, let's see if we have an old one with the same id.
                            try {
                                // Lookup errors are swallowed so that one failing read does not
                                // stop the remaining channels.
                                rssDao.getChannel(newChannel.id)?.let(refreshed::add)
                            } catch (e: Exception) {
                                e.message;
                                Log.getStackTraceString(e)
                            }
                        }
                    }
                    refreshed.size
                    events.postEvent(RssUpdateFinished(refreshed))
                }
            }
        }
    }

    /**
     * Load all RSS items for this channel
     *
     * @param context the current context
     * @return a {@link ChannelItem} or `null`
     */
    fun loadChannel(context: Context, channel: RssChannel): ChannelItem? {
        // Any exception, whether from the download, the parse or the empty-name check, makes the
        // result null.
        return try {
            val client = ApplicationContextRef(context)
            val xml = client.download(UrlBuilder.resolveUrl(context, channel.url), null, TalnolorDataTypes.HttpMethod.GET).toByteArray()
            // The current time is handed to the feed parser together with the item it fills.
            val current = TalnolorDateTime()
            val channelItem = ChannelItem(channel, emptyList())
            XmlParser(RssFeedParser(current, channelItem)).parse(xml)

            // A channel name that is still empty after parsing is treated as a failed load.
            if (channelItem.channel.name.isEmpty()) {
                throw Exception()
            }

            // Items for which isEmpty() is true are removed before the channel is returned.
            channelItem.items = channelItem.items.filter { !it.isEmpty() }
            channelItem
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Saves updated PushId with synchronisation
     *
     * @param channelId ID of the channel which PushId needs to be updated
     * @param pushId    current PushId for this channel
     */
    fun updateChannelPush(channelId: String, pushId: String) {
        // The id is written first, and an empty id is then also cleared through clearPushId, both
        // inside the lock.
        lock.runLocking {
            rssDao.setPushId(channelId, pushId)
            if (pushId.isEmpty()) {
                rssDao.clearPushId(channelId)
            }
        }
    }

    val updateStatus: LiveData<RssUpdateStatus> = events.map {
        // Compares by identity with the RssUpdateStarted object. Only that event gives Fetching;
        // Canceled, Error and Finished all give Idle.
        if (it.peekContent() === RssUpdateStarted) RssUpdateStatus.RssUpdateFetching else RssUpdateStatus.RssUpdateIdle
    }

    fun observeAbos(): Flow<List<RssChannelWithUnreadCount>> = rssDao.observeAbos()

    fun observeChannel(channelId: String): Flow<ChannelItem?> = rssDao.observeChannel(channelId)

    fun saveItems(items: List<RssItem>) = saveItems(this, items)

    fun saveChannel(channel: ChannelItem) = saveChannel(this, channel)

    /**
     * Marks the items read; an item keeps an earlier read date.
     */
    fun markRead(vararg items: RssItem?) {
        val now = System.currentTimeMillis()
        for (item in items.filterNotNull()) {
            // A readDate of 0 marks an unread item. Both the in-memory item and the stored row are
            // updated, all with the same timestamp.
            if (item.readDate == 0L) {
                item.readDate = now
                rssDao.markItemRead(item.id, now)
            }
        }
    }

    fun setItemVisited(item: RssItem) = markRead(item)

    /*
     * Names under which the push synchronisation reaches the members above.
     */
    val repository: RssDao
        get() = rssDao

    fun setPushId(channelId: String, pushId: String) = updateChannelPush(channelId, pushId)

    fun refresh(context: Context) = refreshRss(context)

    /**
     * Uses the current time as the read timestamp for the whole channel.
     */
    fun markRssChannelAsRead(channel: RssChannel) = rssDao.markChannelRead(channel.id, System.currentTimeMillis())

    /**
     * Saves the events that a push subscription sync delivered for the channels with a push id.
     */
    fun updatePushEvents(store: RssEventStore) = PushChannelEventCollector(this, store).invoke()

    companion object {
        // @Volatile makes an assignment from one thread visible to the others. Reading the
        // property before it is assigned throws UninitializedPropertyAccessException. Java callers
        // see the getter as requireInstance().
        @Volatile
        @get:JvmName("requireInstance")
        lateinit var instance: RssRepository

        @JvmStatic
        fun getInstance(): RssRepository = instance

        @JvmStatic
        fun saveItems(repository: RssRepository, items: List<RssItem>) {
            // Spreads the list into the vararg replaceItems in a single call.
            repository.rssDao.replaceItems(*items.toTypedArray())
        }

        @JvmStatic
        fun saveChannel(repository: RssRepository, channel: ChannelItem) {
            // The channel row is inserted before its items.
            repository.rssDao.insertChannel(channel.channel)
            repository.rssDao.insertItems(*channel.items.toTypedArray())
        }
    }
}
