package talnolor

/**
 * Gives the text the push menu of the connection details shows for one of its entries (the
 * ConnectionDetailsScreen.Item that ConnectionDetailsTask builds from a label and an action): the
 * entry's toString(), the way list adapters show their items, so the entry's toString() is its
 * label.
 */
class ConnectionTitleFunction : (Any?) -> String {
    override fun invoke(item: Any?): String = item.toString()

    companion object {
        @JvmField
        val INSTANCE = ConnectionTitleFunction()
    }
}
