package talnolor

import de.talnolor.data.Location
import de.talnolor.utils.Result
import de.talnolor.utils.runBlockingCatchingInterruption

/**
 * Source of locations for a list of location requests (by name, around a point, in a rectangle).
 * Each request is searched in turn and the locations found are returned together.
 */
interface LocationRepository {

    suspend fun search(vararg requestParams: LocationRequestParams): Result<List<Location>>

    /**
     * The same search, blocking the calling thread until it ends.
     */
    fun searchLocations(vararg requestParams: LocationRequestParams): Result<List<Location>> =
        runBlockingCatchingInterruption { search(*requestParams) }

    /**
     * Records the answers of later requests to, or plays them back from, the named file.
     */
    fun saveToFile(mode: BaseRequestService.Mode, filename: String)
}
