package talnolor

import de.talnolor.data.rss.RssChannel
import de.talnolor.utils.EncryptionUtils
import java.util.Hashtable

/**
 * Reads the XML form of the channel list, `<channels><channel url="..." title="..." .../></channels>`,
 * with the attributes the JSON form names (see [RssChannelParser]) into channels. A channel
 * without url or title sets failed instead of throwing.
 */
class ChannelCollector(private val channels: MutableList<RssChannel>) : XmlContentHandler {

    var failed = false

    override fun onDocumentStart() {
        channels.clear()
    }

    override fun onDocumentEnd() {}

    override fun handleTag(tag: String?, attributes: Hashtable<String, String>?, isEmptyTag: Boolean, text: String?): Boolean {
        if (tag != "channel") return false
        val url = attributes?.get("url")
        val title = attributes?.get("title")
        if (url == null || title == null) {
            failed = true
            return true
        }
        val channel = RssChannel("", title, url)
        channel.subscribable = attributes["isSubscribable"].toBoolean()
        channel.id = attributes["id"] ?: EncryptionUtils.md5(url)
        channel.automaticDisplay = attributes["isAutoDisplay"].toBoolean()
        channel.icon = ImageData(null, attributes["customImageUrl"])
        channel.autoSubscribed = attributes["isAutoSubscribed"].toBoolean()
        channels.add(channel)
        return false
    }
}
