/*
 * A home screen pager module that shows the items of one RSS channel. bindLifecycle keeps a weak
 * reference to the lifecycle owner and listens for repository update events. subscribeToChannel
 * then observes the channel's items from the database as LiveData, and contentObserver pushes them
 * into an RssItemAdapter. Visibility in the viewport controls what is shown: while the view is off
 * screen, new channel data and error text are not applied. When it becomes visible again, it
 * resubscribes and re-applies the stored error message. Refreshes are time based, and the pager
 * page is saved on detach and restored on attach.
 */
package de.talnolor.home.view

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import de.talnolor.utils.AppUtils
import de.talnolor.android.R
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.observeContent
import talnolor.AppSettings
import talnolor.ChannelItem
import talnolor.HomeModuleRefreshable
import talnolor.LifecycleBindable
import talnolor.RssRepository
import talnolor.RssUpdateState
import talnolor.SwitchObserver
import talnolor.ViewportAware
import java.lang.ref.WeakReference

open class HomeModuleRssView(context: Context) : HomeModulePagerView(context), HomeModuleRefreshable, ViewportAware,
    LifecycleBindable {
    /**
     * The number of minutes between automatic refreshes. The default, UNSET (0), turns
     * refreshIfDue off.
     */
    var refreshIntervalMinutes: Int = AppSettings.instance.config.getInt("HOME_MODULE_RSS_REFRESH_INTERVAL", UNSET)
    /**
     * The time of the last refresh in milliseconds, or 0 before the first refresh.
     */
    var lastRefreshTime: Long = 0
    /**
     * refresh asks the repository for new RSS only while this is true.
     */
    var needsRefresh = false
    var messagesVisible = true
    var title: String? = null
    @set:JvmName("assignErrorMessage")
    var errorMessage: String? = null
    var channelId: String? = null
    var captionRes = 0
    var contentLiveData: LiveData<ChannelItem?>? = null

    /**
     * Shows the items of the observed channel; while the view is off screen new content is not
     * shown. In right-to-left layouts the pager starts on its last page.
     */
    val contentObserver: Observer<ChannelItem?> = Observer { channel ->
        if (channel != null && messagesVisible) {
            title = channel.channel.name
            adapter.setData(channel)
            hideProgress()
            updateCaption(channel)
            if (AppUtils.isRtl(context)) {
                pager?.currentItem = adapter.itemCount - 1
            }
        }
    }
    /**
     * Held weakly so that the view does not keep its lifecycle owner alive.
     */
    var lifecycleOwnerRef: WeakReference<LifecycleOwner>? = null

    var adapter: RssItemAdapter

    // pager position restored when the view is attached again
    var savedPagerPosition = -1

    init {
        initViews(
            R.layout.haf_view_home_module_rss,
            de.talnolor.spf.R.id.home_module_rss_pager,
            de.talnolor.spf.R.id.home_module_rss_pager_indicator
        )
        adapter = RssItemAdapter(context)
        setPagerAdapter(adapter)
    }

    override fun refresh() {
        lastRefreshTime = System.currentTimeMillis()
        if (needsRefresh) {
            RssRepository.instance.refreshRss(context)
        }
        // Each refresh clears any earlier error text.
        setErrorMessage(null)
    }

    override fun refreshIfDue() {
        if (refreshIntervalMinutes == 0)
            return
        // Elapsed time is counted in whole minutes by integer division. With an interval of 15, 14
        // min 59 s gives 14 and no refresh, while 15 min gives 15 and a refresh.
        if ((System.currentTimeMillis() - lastRefreshTime) / (60 * 1000) >= refreshIntervalMinutes) {
            refresh()
        }
    }

    override fun bindLifecycle(fragmentManager: FragmentManager?, `object`: LifecycleOwner) {
        lifecycleOwnerRef = WeakReference(`object`)
        // Repository events are observed for the owner's lifetime through a SwitchObserver
        // wrapper.
        RssRepository.instance.publicEvents.observeContent(
            `object`,
            SwitchObserver(this, 4).let { observer -> Observer<RssUpdateState> { observer.onChanged(it) } }
        )
    }

    override fun onViewportChanged(viewPortInvisible: Boolean) {
        messagesVisible = !viewPortInvisible
        if (messagesVisible) {
            // Requires channelId and a bound lifecycle owner, because subscribeToChannel
            // dereferences both.
            subscribeToChannel()
            setErrorMessage(errorMessage)
        }
    }

    fun reset() {
        // Updates stop in every case, but the displayed title, page and caption are cleared only
        // while messages are visible.
        contentLiveData?.removeObserver(contentObserver)
        contentLiveData = null
        if (messagesVisible) {
            title = null
            resetToFirstPage(false)
            updateCaption(null)
        }
    }

    fun subscribeToChannel() {
        // Removing the observer from the previous LiveData ensures contentObserver is attached to
        // at most one channel.
        contentLiveData?.removeObserver(contentObserver)
        contentLiveData =
            RssRepository.instance.rssDao.observeChannel(channelId!!).asLiveData()
        // If the owner has already been garbage-collected, nothing is observed.
        lifecycleOwnerRef!!.get()?.let { contentLiveData?.observe(it, contentObserver) }
    }

    /** The home screen's content was updated: the channel is observed anew once the view is bound. */
    fun onContentUpdated() {
        if (channelId != null && lifecycleOwnerRef != null) {
            subscribeToChannel()
        }
    }

    /**
     * The caption falls back in this order: the channel name, then captionRes when it is set
     * (above 0), and otherwise no caption.
     */
    fun updateCaption(channel: ChannelItem?) {
        if (channel != null && !TextUtils.isEmpty(channel.channel.name)) {
            setCaption(channel.channel.name)
        } else if (captionRes > 0) {
            setCaption(context.getText(captionRes))
        } else {
            setCaption(null)
        }
    }

    open fun setErrorMessage(message: String?) {
        // The message is always stored, so it can be shown once the view becomes visible again.
        errorMessage = message
        if (messagesVisible) {
            ViewUtils.setTextAndVisibility(
                findViewById<TextView>(de.talnolor.spf.R.id.home_module_error_text),
                errorMessage
            )
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only a position within the current item count is restored; for example, a saved position
        // of 4 is ignored when there are 3 items.
        if (savedPagerPosition >= 0 && pager != null && savedPagerPosition < adapter.getItemCount()) {
            pager?.currentItem = savedPagerPosition
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This is -1 when there is no pager, which makes the restore step skip.
        savedPagerPosition = pager?.currentItem ?: -1
    }

    companion object {
        const val UNSET = 0
    }
}
