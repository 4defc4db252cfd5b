package talnolor

/** The entries of a connection history. */
interface ConnectionHistoryList {
    fun getItems(): List<HistoryEntry<Connection>>
}
