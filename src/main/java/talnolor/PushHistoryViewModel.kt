/*
 * Builds one sorted list of push-history rows from stored subscriptions and their events and, when
 * the RSS_IN_PUSH_HISTORY setting is on, from RSS feeds as well. Each change in either source
 * reruns refreshMessages, which rebuilds the whole list from the sources' current values and posts
 * it; isEmpty follows that list. For each RSS event, findClosestItem picks the feed item published
 * most recently before the event was received, and that item decides whether the row is new.
 */
package talnolor

import androidx.lifecycle.AndroidViewModel
import android.app.Application
import android.graphics.drawable.BitmapDrawable
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import de.talnolor.android.R
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssEvent
import de.talnolor.data.rss.RssItem
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.DateFormatType
import java.util.ArrayList
import java.util.Collections
import java.util.Vector
import org.json.JSONException

class PushHistoryViewModel(context: Application) : AndroidViewModel(context) {

    /**
     * Refilled in refreshMessages with one entry per RSS event, in feed and event order before
     * sorting, so its positions need not match those in messages; an entry is null where no item
     * was published before the event.
     */
    val rssItems = Vector<RssItem?>()

    val abos = AbosContainer.instance.store.abosWithEvents().asLiveData()

    var rssStore: SubscriptionStorage? = null

    val messages: MergedLiveData<List<PushMessageItemViewModel<*>>>

    val isEmpty: LiveData<Boolean>

    init {
        val msg = MergedLiveData<List<PushMessageItemViewModel<*>>>()
        msg.addSource(abos) {
            refreshMessages()
        }
        // The setting is read only once, at construction, and rssStore stays null when it is off,
        // so RSS rows are then never built.
        if (AppSettings.instance.getBoolean("RSS_IN_PUSH_HISTORY", false)) {
            val storage = SubscriptionStorage(getApplication())
            rssStore = storage
            msg.addSource(storage.feeds) {
                refreshMessages()
            }
        }
        messages = msg
        isEmpty = messages.map {
            it.isEmpty()
        }
    }

    /** The same as [refreshMessages]. */
    fun update() = refreshMessages()

    fun refreshMessages() {
        // A fresh list on every call, so repeated refreshes never duplicate rows.
        val messages: MutableList<PushMessageItemViewModel<*>> = ArrayList()
        abos.value?.flatMap { abo ->
            abo.events.map {
                val date = "${StringUtils.getNiceDate(getApplication(), it.getReceived(), true, DateFormatType.NORMAL)}, ${
                    StringUtils.getNiceTime(
                        getApplication(),
                        it.getReceived()
                    )
                }"
                // Interval subscriptions get the interval icon, and every other subscription gets
                // the connection icon.
                val pushIcon = if (abo.abo is IntervalPushAbo) R.drawable.haf_ic_push_interval else R.drawable.haf_ic_connection
                val drawable = ContextCompat.getDrawable(getApplication(), pushIcon)
                PushMessageItemViewModel(getApplication(), abo, date, it.getMessage(), it.getReceived(), it.isNew(), drawable)
            }
        }?.let {
            messages.addAll(it)
        }
        rssStore?.feeds?.value?.let { feeds ->
            val toAdd = ArrayList<PushMessageItemViewModel<*>>()
            try {
                // Cleared before rebuilding, so it holds only the matches from this pass.
                rssItems.clear()
                feeds.map { feed ->
                    val rssEvents: List<RssEvent>? = feed.events
                    val channel: RssChannel = feed.channelWithItems.channel
                    val size = rssEvents?.size ?: 0
                    var scaledIcon = channel.getIconDrawable(getApplication(), R.drawable.haf_ic_rss)
                    // The icon is scaled to the history image bounds only when the channel yields
                    // a drawable; otherwise null is passed to each row.
                    if (scaledIcon != null) {
                        val iconSize = getApplication<Application>().resources.getDimension(de.talnolor.spf.R.dimen.haf_rss_history_img_bounds).toInt()
                        scaledIcon = BitmapDrawable(getApplication<Application>().resources, GraphicUtils.toScaledBitmap(scaledIcon, iconSize))
                    }
                    for (i in 0 until size) {
                        channel.pushId
                        val date = rssEvents?.get(i)?.receivedDate?.let { TalnolorDateTime(it) }
                        val niceDate = "${StringUtils.getNiceDate(getApplication(), date, true, DateFormatType.NORMAL)}, ${
                            StringUtils.getNiceTime(
                                getApplication(),
                                date
                            )
                        }"
                        val item = findClosestItem(date!!, feed.channelWithItems.items)
                        rssItems.add(item)
                        channel.pushId
                        // A row counts as new when its matched item has not been visited, or when
                        // no item was matched.
                        val message = PushMessageItemViewModel(getApplication(), channel, niceDate, rssEvents?.get(i)?.message, date, (item?.isVisited() ?: false).not(), scaledIcon)
                        toAdd.add(message)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Added after the try, so rows built before a JSONException are still shown.
            messages.addAll(toAdd)
        }

        // Push and RSS messages are merged into one list using PushMessageItemViewModel's own ordering.
        if (messages.size > 1) Collections.sort(messages)
        this.messages.postValue(messages)
    }

    /**
     * Keeps only the items published strictly before the target and returns the one with the
     * smallest gap, or null if there are none. For example, with a target of 1000 ms and items at
     * 400, 900 and 1200, the 1200 item is dropped, the gaps are 600 and 100, and the 900 item is
     * returned. On a tie, the earlier item in the list wins.
     */
    fun findClosestItem(target: TalnolorDateTime, inRss: List<RssItem>): RssItem? {
        val biggerList = ArrayList<RssItem>()
        inRss.map {
            if (target.mutableDateTime.millis - it.publishDate > 0) {
                biggerList.add(it)
            }
        }
        val i = biggerList.iterator()
        if (i.hasNext()) {

            var closest = i.next();
            var closestDiff: Long? = target.mutableDateTime.millis - closest.publishDate;

            while (i.hasNext()) {
                val item = i.next();
                val currentDiff = target.mutableDateTime.millis - item.publishDate;

                if (closestDiff!! > currentDiff) {
                    // We found a closer item in time.  Save the current cursor, and the diff itself
                    closest = item;
                    closestDiff = currentDiff;
                }
            }
            // Finally well will know which one is closest
            return closest;
        } else {
            return null;
        }
    }
}
