package talnolor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import de.talnolor.data.rss.RssItem

/**
 * Startup handling of the first RSS update: once the channels are loaded, the newest unread item
 * of the channels marked for automatic display (isAutoDisplay in the channel list) is shown in a
 * dialog over the activity. Nothing is shown when there is no such item.
 */
class RssEventHandler(
    val repository: RssRepository,
    val activity: DialogActivityRef,
    val task: RssSyncTask,
    val kind: Int
) : Observer<RssUpdateState> {

    override fun onChanged(state: RssUpdateState) {
        if (state !is RssUpdateState.RssUpdateFinished) return
        val item = state.data
            .filter { it.channel.automaticDisplay }
            .flatMap { it.items }
            .filter { !it.isVisited() }
            .maxByOrNull { it.publishDate } ?: return
        val news = MutableLiveData<RssItem>(item)
        news.observe(activity, NewsItemObserver(news, task, activity))
    }
}
