/*
 * Exposes repository state for the news feed: a loading flag derived from the update status, the
 * subscribed channels with unread counts, and an emptiness flag. Loading starts a repository
 * refresh.
 */
package talnolor

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class NewsFeedViewModel : ViewModel() {
    val isLoading: LiveData<Boolean> =
        map(RssRepository.instance.updateStatus) { it == RssUpdateStatus.RssUpdateFetching }
    val channels: LiveData<List<RssChannelWithUnreadCount>> =
        RssRepository.instance.observeAbos().asLiveData()

    /**
     * Recomputed only when isLoading emits. It reads channels' value at that moment, and a missing
     * value yields false.
     */
    val isEmpty: LiveData<Boolean> = map(isLoading) { it == false && channels.value?.isEmpty() == true }

    fun observeChannel(channelId: String) = RssRepository.instance.observeChannel(channelId)

    fun load(context: Context) {
        // Launched in viewModelScope, so the refresh is cancelled when the view model is cleared.
        viewModelScope.launch {
            RssRepository.instance.refreshRss(context)
        }
    }

    /**
     * refresh and reload both do exactly what load does.
     */
    fun refresh(context: Context) = load(context)

    fun reload(context: Context) = load(context)
}
