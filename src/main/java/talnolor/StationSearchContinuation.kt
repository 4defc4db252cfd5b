/*
 * Runs a station table search and routes the outcome to the calling search screen. On success the
 * result model is updated and its entries are shown; on failure the search ends with an error
 * message.
 */
package talnolor

import android.content.Context
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.Result
import java.util.concurrent.CancellationException

suspend fun searchStations(context: Context, searchKey: StationTableParams, callback: MultiCallbackAdapter) {
    val stationTable = StationTableRepositoryFactory.createRepository(context).search(
        searchKey,
    )

    // The callback's screen must be a StationTableSearchScreen; any other type throws
    // ClassCastException here, after the search has already run.
    val screen = callback.screen as StationTableSearchScreen
    val screenContext = screen.requireContext()

    // A cancellation that arrives as a failure gets the cancelled-search string. Request failures
    // format their reason, and other failures format the exception itself.
    when (stationTable) {
        is Result.Success -> {
            screen.resultModel.update(stationTable.data, screenContext)
            screen.showEntries(screen.resultModel.entries)
        }

        is Result.Failure -> when (val error = stationTable.exception) {
            is RequestFailedException ->
                screen.finishSearch(false, ErrorMessageFormatter.formatErrorForOutput(screenContext, error.reason))

            is CancellationException ->
                screen.finishSearch(false, screen.getString(de.talnolor.spf.R.string.haf_search_cancelled))

            else -> {
                screen.finishSearch(false, ErrorMessageFormatter.formatErrorForOutput(screenContext, error))
            }
        }
    }
}
