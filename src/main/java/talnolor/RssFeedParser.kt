/*
 * Collects an RSS channel and its items from XML handler callbacks, where handleTag receives each
 * tag with its text. currentTag holds the mode: empty for channel-level tags, "item" inside an
 * item, and "image" inside the channel image. Each opening item tag appends an RssItem that later
 * tags fill, and the closing tag drops it if validity excluded nowMillis. onDocumentEnd gives
 * id-less items a derived id and stores the list in result.
 */
package talnolor

import de.talnolor.data.rss.RssItem
import de.talnolor.utils.CalendarUtils
import java.util.Hashtable

class RssFeedParser(now: TalnolorDateTime?, val result: ChannelItem) :
    XmlContentHandler {
    /**
     * Null when now is null, which turns off validity filtering.
     */
    @JvmField
    val nowMillis = now?.mutableDateTime?.millis
    var currentTag = ""

    @JvmField
    val items = ArrayList<RssItem>()

    @JvmField
    val channel = result.channel
    /**
     * Set by a validity tag and cleared at every closing item tag, so it never carries over to the
     * next item.
     */
    var skipItem = false
    override fun onDocumentStart() {}
    /**
     * list holds every item. The local items holds only those with a null or blank id, and
     * rewriting their ids changes the same objects, so result.items gets all items. For example, a
     * blank id becomes the hash of title plus description, then ":" and the channel id.
     */
    override fun onDocumentEnd() {
        val list = items
        val items = ArrayList<RssItem>()
        for (item in list) {
            if (item.id.isNullOrBlank()) {
                items.add(item)
            }
        }
        for (item in items) {
            item.id =
                (item.title + item.description).hashCode().toString() + ":" + channel.id
        }
        result.items = list
    }

    override fun handleTag(
        tag: String?, attributes: Hashtable<String, String>?,
        isEmptyTag: Boolean, text: String?
    ): Boolean {
        // Null text is treated as empty.
        val text = text ?: ""
        // Read before this tag changes items, so at "/item" it is the item being closed.
        val currentItem = items.lastOrNull()
        // Runs only outside item and image blocks, so an item's or image's title or link never
        // overwrites the channel's. An unparsable pubDate becomes -1.
        if (currentTag.length == 0) {
            val channel = channel
            if (tag != null) {
                when (tag) {
                    "title" -> channel.name = text
                    "description" -> channel.description = text
                    "link" -> channel.link = text
                    "pubDate" -> channel.publishDate =
                        CalendarUtils.convRFC822ToMyCalendar(text)?.mutableDateTime?.millis
                            ?: -1
                }
            }
        }
        if (tag == "item") {
            // When Item-Tag start, we switch to another mode
            currentTag = "item"
            // Starts with a null id, which guid or onDocumentEnd later fills in.
            items.add(RssItem(null, channel.id))
        } else if (tag == "/item") {
            currentTag = ""
            if (skipItem) {
                items.remove(currentItem)
            }
            skipItem = false
        } else if (currentTag == "item" && tag != null) {
            if (currentItem == null) {
                // A tag inside an item with no item in the list is ignored.
                return false
            }
            when (tag) {
                "title" -> currentItem.title = HtmlUtils.eliminateHTMLEncoding(text)
                "description", "content:encoded" ->
                    currentItem.description = HtmlUtils.eliminateHTMLEncoding(text)
                "link" -> currentItem.link = HtmlUtils.eliminateHTMLEncoding(text)
                "category" -> currentItem.category = text
                "pubDate" -> currentItem.publishDate =
                    CalendarUtils.convRFC822ToMyCalendar(text)?.mutableDateTime?.millis
                        ?: -1
                "validity" -> {
                    // ignore all items where the current date is not in the validity range
                    val start =
                        if (attributes == null || attributes["start"] == null) 0L else TalnolorDateTime.Parser.parse(
                            attributes["start"]!!
                        ).mutableDateTime.millis
                    // A missing start counts as 0 and a missing end as Long.MAX_VALUE, so a
                    // missing bound is open. With start 10, end 20 and now 25, the item is
                    // skipped.
                    val end =
                        if (attributes == null || attributes["end"] == null) Long.MAX_VALUE else TalnolorDateTime.Parser.parse(
                            attributes["end"]!!
                        ).mutableDateTime.millis
                    skipItem = if (nowMillis != null) {
                        nowMillis > end || nowMillis < start
                    } else {
                        false
                    }
                }
                "guid" ->        // we append the channel id to make the id channel specific
                    currentItem.id = text + ":" + currentItem.channelId
                "enclosure" -> if (currentItem.image == null) {
                    // Only the first image enclosure is kept, and its link attribute is preferred
                    // over url.
                    val isImage = (attributes?.get("type") ?: "").startsWith("image/")
                    if (isImage) {
                        currentItem.image = ImageData(attributes!!["link"] ?: attributes["url"])
                    }
                }
            }
        } else if (tag == "image") {
            currentTag = "image"
        } else if (tag == "/image") {
            currentTag = ""
        } else if (tag == "url" && currentTag == "image") {
            // The url inside the image block becomes the channel icon, either by creating it or by
            // updating the existing one.
            val icon = channel.icon
            if (icon == null) {
                channel.icon = ImageData(text)
            } else {
                icon.url = text
            }
        }
        // Every path returns false.
        return false
    }

}
