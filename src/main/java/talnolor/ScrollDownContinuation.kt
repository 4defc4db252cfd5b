/*
 * Loads journeys after the current results, cancelling earlier runs; skips when no results are
 * loaded.
 */
package talnolor

suspend fun StationTableFacade.scrollDown() {
    searchRunner.cancelPreviousThenRun {
        val current = productsData.value ?: return@cancelPreviousThenRun
        handleResult(
            repository.loadJourneysAfter(
                current,
                requestParams,
            )
        )
    }
}
