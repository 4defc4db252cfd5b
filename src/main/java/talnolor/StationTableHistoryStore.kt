package talnolor

/** The station table requests of [source], ordered by [sorter]. */
class StationTableHistoryStore(
    private val source: HistoryRepository<RequestParams2>,
    private val sorter: Comparator<JourneyItem<RequestParams2>>,
) : HistoryRepository<RequestParams2>() {

    override fun getItems(): List<JourneyItem<RequestParams2>> = source.getItems().sortedWith(sorter)

    override fun reload() {
        source.reload()
        publish()
    }
}
