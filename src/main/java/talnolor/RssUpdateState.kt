/*
 * States of an RSS update: started, finished with items, canceled, or an error with message,
 * optional channel id and abort flag.
 */
package talnolor

sealed class RssUpdateState {
    object RssUpdateStarted : RssUpdateState()
    data class RssUpdateFinished(val data: List<ChannelItem>) : RssUpdateState()
    object RssUpdateCanceled : RssUpdateState()
    data class RssUpdateError(
        val message: CharSequence,
        val channelId: String? = null,
        val abort: Boolean
    ) : RssUpdateState()
}
