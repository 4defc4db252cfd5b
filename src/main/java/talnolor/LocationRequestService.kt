/*
 * Runs a location search on a background coroutine and reports it to registered listeners on the
 * main thread. search sends repository.search with the stored options through the runner, and
 * cancel() acts on that same runner. A success delivers the locations and then completion, a
 * failure delivers a converted request error, and cancellation delivers onCancel. Each search gets
 * its own collector, which passes the locations to every listener.
 */
package talnolor

import de.talnolor.data.Location
import de.talnolor.utils.Result
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.toRequestError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

class LocationRequestService(private val repository: LocationRepository, private vararg val requestParams: SearchRequestOptions)
    : BaseRequestService<LocationListener>(), BaseRequestService.Listener {

    private val runner = ControlledRunner<Result<List<Location>>>()

    fun search() {
        GlobalScope.launch {
            // A new collector for each search, so every call reports through its own instance.
            val collector = LocationCollector()

            try {
                val result = runner.cancelPreviousThenRun {
                    repository.search(*requestParams)
                }

                when (result) {
                    is Result.Failure -> withContext(Dispatchers.Main) {
                        collector.onError(result.exception.toRequestError())
                    }
                    is Result.Success -> withContext(Dispatchers.Main) {
                        collector.onLocations(result.data)
                        collector.onComplete()
                    }
                }

            } catch (nodata: CancellationException) {
                // A cancelled search is reported as a cancel rather than an error, and no
                // locations are delivered for it.
                withContext(Dispatchers.Main) {
                    collector.onCancel()
                }
            }
        }
    }

    override fun cancel() {
        runner.cancel()
    }

    override fun saveToFile(mode: BaseRequestService.Mode, filename: String) {
        repository.saveToFile(mode, filename)
    }

    inner class LocationCollector : ErrorListener(), LocationListener {
        override fun onLocations(locations: List<Location>) {
            listeners.forEach { it.onLocations(locations) }
        }
    }
}
