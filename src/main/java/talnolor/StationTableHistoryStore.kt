package talnolor

/** The station table requests of [source], ordered by [sorter]. */
class StationTableHistoryStore(
    private val source: HistoryRepository<AbstractRequestParams>,
    private val sorter: Comparator<HistoryEntry<AbstractRequestParams>>,
) : HistoryRepository<AbstractRequestParams>() {

    override fun getItems(): List<HistoryEntry<AbstractRequestParams>> = source.getItems().sortedWith(sorter)

    override fun reload() {
        source.reload()
        publish()
    }
}
