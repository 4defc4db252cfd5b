package talnolor

/** Orders station table history entries: favourites first, then the most recently used. */
class StationTableSorter : Comparator<JourneyItem<AbstractRequestParams>> {

    override fun compare(a: JourneyItem<AbstractRequestParams>, b: JourneyItem<AbstractRequestParams>): Int =
        compareValuesBy(b, a, { it.isFavorite }, { it.timestamp })

    companion object {
        @JvmField
        val instance = StationTableSorter()
    }
}
