package talnolor

/** Orders station table history entries: favourites first, then the most recently used. */
class StationTableSorter : Comparator<JourneyItem<RequestParams2>> {

    override fun compare(a: JourneyItem<RequestParams2>, b: JourneyItem<RequestParams2>): Int =
        compareValuesBy(b, a, { it.isFavorite }, { it.timestamp })

    companion object {
        @JvmField
        val instance = StationTableSorter()
    }
}
