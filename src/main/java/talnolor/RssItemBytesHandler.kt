/*
 * Receives bytes for an RSS item and launches RssItemImageCoroutine with the manager, the item and
 * the bytes.
 */
package talnolor

import de.talnolor.data.rss.RssItem
import kotlinx.coroutines.launch

internal class RssItemBytesHandler(
    private val outerScope: RssAboManager,
    private val `data`: RssItem,
) : (ByteArray) -> Unit {
    override fun invoke(type: ByteArray) {
        wq0.g.launch(g40.d, block = RssItemImageCoroutine(outerScope, `data`, type, null))
    }
}
