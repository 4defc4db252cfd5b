package talnolor

import de.talnolor.utils.Result
import de.talnolor.utils.toFailure

/**
 * Loads station tables page by page.
 */
interface BaseStationTableRepository {

    /** The switch between online and offline source, or null when there is only one source. */
    fun getPageRequests(): OfflineSwitch<StationTableParams>? = null

    /**
     * Whether a (further) page can be loaded for the request; [loadJourneysAfter] loads another
     * page only when converting this with toFailure yields no failure.
     */
    fun checkScrollPossible(reqParams: StationTableParams): LoadError

    suspend fun loadJourneysPage(
        reqParams: StationTableParams,
        filter: BaseRequestService.Mode = BaseRequestService.Mode.OFF,
        recorderRequestName: String = "",
    ): Result<DepartureList>

    /**
     * Loads the page after the given one: the request is moved to the time of the page's last
     * entry, its departure or its arrival as the page is based.
     */
    suspend fun loadJourneysAfter(journeysPage: DepartureList, reqParams: StationTableParams): Result<DepartureList> {
        // An empty list has no last entry to scroll from.
        if (journeysPage.isEmpty()) {
            return LoadError.RequestErrorCode.SCROLL_NOT_POSSIBLE.toFailure()
        }
        checkScrollPossible(reqParams).toFailure()?.let { return it }
        val entry = journeysPage[journeysPage.size - 1]
        val time = entry.dateTime.withOffset(
            if (journeysPage.isDeparture()) entry.stop.departureTime else entry.stop.arrivalTime
        )
        reqParams.setRequestTime(time, false)
        return loadJourneysPage(reqParams)
    }
}
