package talnolor

/**
 * The RSS feed slots a home module can show as tabs (config values RSS_0 to RSS_3 of
 * HOME_MODULE_RSS_TABS): slot i is the i-th channel of the channel list.
 */
object RssIndexes {
    private val all = intArrayOf(0, 1, 2, 3)

    @JvmStatic
    fun getAll(): IntArray = all.copyOf()
}
