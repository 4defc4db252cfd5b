/*
 * Takes the downloaded icon bytes of an RSS channel and runs a ChannelIconFetchJob for that
 * channel and loader on the IO dispatcher in GlobalScope, so the job is not tied to any screen's
 * lifecycle.
 */
package talnolor

import de.talnolor.data.rss.RssChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RssChannelCallback(
    val feedLoader: RssAboManager,
    val channel: RssChannel
) : (ByteArray) -> Unit{
    override fun invoke(
        byteArray: ByteArray
    ) {
        GlobalScope.launch(Dispatchers.IO) { ChannelIconFetchJob(feedLoader, channel, byteArray).run() }
    }
}
