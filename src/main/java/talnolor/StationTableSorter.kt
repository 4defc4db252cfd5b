package talnolor

/** Orders station table history entries: favourites first, then the most recently used. */
class StationTableSorter : Comparator<HistoryEntry<AbstractRequestParams>> {

    override fun compare(a: HistoryEntry<AbstractRequestParams>, b: HistoryEntry<AbstractRequestParams>): Int =
        compareValuesBy(b, a, { it.isFavorite }, { it.timestamp })

    companion object {
        @JvmField
        val instance = StationTableSorter()
    }
}
