package talnolor

/** Source of the planned (stored) connections. */
interface LocationDataSource {
    fun getItems(): List<HistoryEntry<Connection>>
}
