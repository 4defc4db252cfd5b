/*
 * Loads one page of departures for a station table request through a repository created on each
 * call, passing an empty query when none is given.
 */
package talnolor

import android.content.Context
import de.talnolor.utils.Result

class StationTableSearchCoroutine(
    private val context: Context,
    private val request: StationTableRequest,
    private val listener: BaseRequestService.Mode,
    private val query: String?
) {

    suspend fun run(): Result<DepartureList> {
        return StationTableRepositoryFactory.createRepository(context)
            .loadJourneysPage(request, listener, query ?: "")
    }
}
