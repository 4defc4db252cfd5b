package de.talnolor.data.rss

import talnolor.ImageData

/**
 * One entry of an RSS channel, stored in the "item" table. The id is the feed's guid (or a hash
 * of title and description) followed by ":" and the channel id, so it is unique over all channels.
 * A readDate of 0 means not read yet.
 */
data class RssItem(
    var id: String,
    var channelId: String,
    var title: String? = null,
    var description: String? = null,
    var link: String? = null,
    var category: String? = null,
    var publishDate: Long = 0L,
    var readDate: Long = 0L,
    var image: ImageData? = null
) {
    /**
     * A null id, as the feed parser passes before the guid is known, becomes "".
     */
    constructor(id: String?, channelId: String) : this(id ?: "", channelId, null)

    /**
     * An item without title and description carries nothing to show.
     */
    fun isEmpty(): Boolean = title.isNullOrBlank() && description.isNullOrBlank()

    fun isVisited(): Boolean = readDate > 0
}
