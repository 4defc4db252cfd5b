package talnolor

/**
 * Requests the facilities (elevators, escalators ...) of a stop.
 */
interface FacilitiesRequestService {
    fun startRequest()
}
