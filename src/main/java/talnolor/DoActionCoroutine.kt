/*
 * Runs one data-source action and reports its progress to a single listener through the service's
 * notify blocks. The listener first gets a loading call, then either an error or the new
 * connection list, or a cancel call if a CancellationException escapes. The action runs through
 * the service's runner, and the type of its Result decides which notification follows.
 */
package talnolor

import de.talnolor.utils.toRequestError

import java.util.concurrent.CancellationException

internal class DoActionCoroutine(
    private val service: WrappingConnectionRequestService,
    private val connection: RequestService.Listener,
    private val action: suspend ConnectionDataSource.() -> de.talnolor.utils.Result<ConnectionList>
) {
    suspend fun run() {
        try {
            service.notify(connection) {
                loading(requestParams)
            }
            when (
                val result = service.runner.cancelPreviousThenRun {
                    action(service.dataSource)
                }
            ) {
                is de.talnolor.utils.Result.Failure -> {
                    service.notify(connection) {
                        error(result.exception.toRequestError())
                    }
                }
                is de.talnolor.utils.Result.Success -> {
                    service.notify(connection) {
                        // The list is stored on the service before enableRequests, so that this
                        // call and the ones after it read the new data.
                        service.connectionList = result.data
                        enableRequests(requestParams, service.connectionList)
                        gotoView(requestParams)
                        populateContent()
                    }
                }
            }
        } catch (e: CancellationException) {
            service.notify(connection) {
                onCancel()
            }
        }
    }
}
