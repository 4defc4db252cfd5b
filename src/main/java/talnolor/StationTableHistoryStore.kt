package talnolor

/** The station table requests of [source], ordered by [sorter]. */
class StationTableHistoryStore(
    private val source: HistoryRepository<AbstractRequestParams>,
    private val sorter: Comparator<JourneyItem<AbstractRequestParams>>,
) : HistoryRepository<AbstractRequestParams>() {

    override fun getItems(): List<JourneyItem<AbstractRequestParams>> = source.getItems().sortedWith(sorter)

    override fun reload() {
        source.reload()
        publish()
    }
}
