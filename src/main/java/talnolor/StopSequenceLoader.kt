/*
 * Loads a journey's stop sequence, then reports the outcome to a loading callback on the main
 * dispatcher. The loader asks the provider using the journey and reload flag, and a handler built
 * on Main turns the Result into callback calls.
 */
package talnolor

import de.talnolor.data.Journey
import de.talnolor.data.callbacks.LoadDataCallback
import de.talnolor.utils.Result
import de.talnolor.utils.toRequestError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class StopSequenceLoader(
    private val service: JourneyDetailsProvider,
    private val journey: Journey,
    private val forceReload: Boolean,
    private val callback: LoadDataCallback
) {
    suspend fun load() {
        val allStopsResult: Result<AllStops> = this.service.loadStopSequence(this.journey, this.forceReload)
        withContext(Dispatchers.Main) {
            StopSequenceResultHandler(allStopsResult, this@StopSequenceLoader.journey, this@StopSequenceLoader.callback, service).handle()
        }
    }

    private class StopSequenceResultHandler(
        private val result: Result<AllStops>,
        private val journey: Journey,
        private val callback: LoadDataCallback,
        private val service: JourneyDetailsProvider
    ) {
        fun handle() {
            if (result is Result.Success) {
                // Stops are stored only when the journey also implements ResultConsumer.
                val journeyConsumer: ResultConsumer? = journey as? ResultConsumer
                if (journeyConsumer != null) {
                    journeyConsumer.accept(result.data)
                    // accept runs first, so the journey already holds the stops when completion is
                    // signalled.
                    callback.onLoadingComplete()
                    return
                }
                // A success that the journey cannot take is still reported as an UNKNOWN error
                // with an empty message.
                callback.onLoadingError(LoadError(LoadError.RequestErrorCode.UNKNOWN, ""))
            } else if (result is Result.Failure) {
                callback.onLoadingError(result.exception.toRequestError())
            }
        }
    }
}
