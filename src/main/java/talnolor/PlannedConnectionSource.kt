package talnolor

/** Source of the planned (stored) connections. */
interface PlannedConnectionSource {
    fun getItems(): List<HistoryEntry<Connection>>
}
