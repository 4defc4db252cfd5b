package talnolor

/**
 * Wraps a [HistoryEntry] and exposes the reversed key of the wrapped item.
 */
class KeyedDataItem(private val item: HistoryEntry<ConnectionRefresher>) : HistoryEntry<ConnectionRefresher> {
    override fun getData(): ConnectionRefresher = item.data

    /**
     * The key is the wrapped key reversed, e.g. "abc" becomes "cba". Every other member delegates
     * unchanged.
     */
    override fun getKey(): String = item.key.reversed().toString()

    override fun isValid(): Boolean {
        return item.isValid()
    }

    override fun getTimestamp(): Long = item.getTimestamp()
}
