/*
 * Sends station-table loads and scroll checks to either an online or an offline repository, chosen
 * by a mutable active reference that starts on the online one. The switch object from
 * getPageRequests changes that reference, reports which side is active, and checks whether each
 * side can serve a request by calling that side's checkScrollPossible. loadJourneysPage and
 * checkScrollPossible delegate to whichever repository is active at the moment of the call, so a
 * switch affects only later calls.
 */
package talnolor

import de.talnolor.utils.Result

class FallbackRepository(private val onlineRepository: HciStationTableRepository,
                         private val offlineRepository: KernelStationTableRepository) : StationTableRepository {
    private var activeRepository: StationTableRepository = onlineRepository

    private val sourceToggle: OfflineSwitch<StationTableRequestParams> = object : OfflineSwitch<StationTableRequestParams> {
        override fun isOffline(): Boolean {
            return activeRepository == offlineRepository
        }

        override fun setOffline(isOffline: Boolean) {
            // Any value other than true selects the online repository, so setOffline(false) always
            // returns to the starting state.
            activeRepository = if (isOffline) offlineRepository else onlineRepository
        }

        override fun isAvailableOffline(details: StationTableRequestParams): Boolean {
            return isOfflineLoaded(details)
        }

        override fun isAvailableOnline(details: StationTableRequestParams): Boolean {
            // Online counts as available when the online check succeeds.
            return onlineRepository.checkScrollPossible(details).isSuccess
        }

        private fun isOfflineLoaded(details: StationTableRequestParams): Boolean {
            // The offline side counts as loaded only when its error code is NONE, compared by
            // identity, while the online side uses isSuccess instead.
            return offlineRepository.checkScrollPossible(details).errorCode === LoadError.RequestErrorCode.NONE
        }
    }

    override suspend fun loadJourneysPage(requestParams: StationTableRequestParams, filter: StationTableFilter.Options?, method: String?): Result<DepartureList> {
        return activeRepository.loadJourneysPage(requestParams, filter, method)
    }

    override fun getPageRequests(): OfflineSwitch<StationTableRequestParams> = sourceToggle

    override fun checkScrollPossible(details: StationTableRequestParams): LoadError {
        return activeRepository.checkScrollPossible(details)
    }
}
