package talnolor

import android.content.Context

/**
 * Creates a repository on every run and loads one page of journeys for request, optionally
 * narrowed by query.
 */
class StationTableSearchCoroutine(
    private val context: Context,
    private val request: StationTableRequest,
    private val listener: JourneyFilter.Listener,
    private val query: String?
) {

    suspend fun run(): Any {
        return StationTableRepositoryFactory.createRepository(context)
            .loadJourneysPage(request, listener, query)
    }
}
