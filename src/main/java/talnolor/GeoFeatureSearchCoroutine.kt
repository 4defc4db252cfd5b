/*
 * Executes the request through the location repository and converts the response with the
 * service's request helper, returning Result.Failure for any thrown exception instead of
 * rethrowing it.
 */
package talnolor

import de.talnolor.data.Location
import de.talnolor.hci.model.HCIRequest
import de.talnolor.utils.Result

class GeoFeatureSearchCoroutine(private val repository: GeoFeatureService, private val service: HciLocationRepository, private val request: HCIRequest) {

    suspend fun search(): de.talnolor.utils.Result<List<Location?>> = kotlin.runCatching {
        val requestHelper = repository.requestHelper
        requestHelper.toLocations(service.executeRequest(request))
    }.fold(
        { Result.Success(it) },
        { Result.Failure(it) }
    )
}
