package talnolor

/**
 * Wraps a [ListItem] and exposes the reversed key of the wrapped item.
 */
class KeyedDataItem(private val item: ListItem<ConnectionRefresher>) : ListItem<ConnectionRefresher> {
    override fun getData(): ConnectionRefresher = item.data

    /**
     * The key is the wrapped key reversed, e.g. "abc" becomes "cba". Every other member delegates
     * unchanged.
     */
    override fun getKey(): String = item.key.reversed()

    override fun isValid(): Boolean {
        return item.isValid()
    }

    override fun getTimestamp(): Long = item.getTimestamp()
}
