package talnolor

/**
 * The entries of a station table that pass the product filter.
 *
 * @param departureList the whole loaded table
 * @param entries the entries shown
 * @param noDataForDay true when no entry lies on the requested day
 * @param hasRealtime true when some entry has a realtime time
 */
data class StationTableSubset(
    val departureList: DepartureList,
    val entries: List<DepartureEntry>,
    val noDataForDay: Boolean,
    val hasRealtime: Boolean,
)
