package talnolor

/**
 * The history of connections; an entry flagged 1 (see [Flaggable]) is the active connection.
 */
open class ConnectionHistoryStore(storage: EntryStorage<Connection>? = null) :
    HistoryRepository<Connection>(storage), ConnectionHistoryList {

    override fun getItems(): List<HistoryEntry<Connection>> = super.getItems()

    /** The entry of the same connection: same checksum, or equal when there is none. */
    override fun find(data: Connection?): HistoryEntry<Connection>? = getItems().firstOrNull {
        val checksum = data?.checksum
        if (checksum != null) it.data?.checksum == checksum else it.data == data
    }

    /** The active connection's entry, null when none is active. */
    fun getActiveItem(): HistoryEntry<Connection>? =
        getItems().firstOrNull { it is Flaggable && it.hasFlag(1) }
}
