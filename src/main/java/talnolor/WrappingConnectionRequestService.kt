/*
 * Loads connection details in the background and reports each outcome to a notifier on the main
 * dispatcher. refreshConnection launches a coroutine that first resets the notifier with
 * requestParams. It then loads details from dataSource through jobRunner and turns success,
 * failure or cancellation into notifier callbacks. endRequest cancels through that same jobRunner.
 * search needs a non-null request and hands route loading to an ActionCoroutine.
 */
package talnolor

import de.talnolor.utils.Result
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.toRequestError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

class WrappingConnectionRequestService(var dataSource: ConnectionDataSource, val request: ConnectionRequestParams?) : RequestBase(), Service {

    private val jobRunner: ControlledRunner<Result<Any>> = ControlledRunner()

    override fun store(mode: StorageMode, filename: String) {
        dataSource.store(mode, filename)
    }

    override fun endRequest() {
        jobRunner.cancel()
    }

    override fun refreshConnection(c: Connection, calendar: MyCalendar?) {
        refreshConnection(c, calendar, null)
    }

    override fun refreshConnection(c: Connection, calendar: MyCalendar?, requestOptions: RequestOptions?) {

        GlobalScope.launch {

            // One notifier per refresh, so the reset, result and done callbacks all reach the same
            // object.
            val notifier = BoundNotifier()

            try {

                runWithNotifier(notifier) {
                    reset(requestParams)
                }

                // A CancellationException raised while this waits is caught below and reported as
                // onCancel instead of a result.
                val data = jobRunner.cancelPreviousThenRun {
                    dataSource.loadDetails(c, calendar, requestOptions)
                }

                when (data) {

                    is Result.Success<*> -> {

                        runWithNotifier(notifier){
                            // Assumes a successful load always carries a Connection; any other
                            // payload throws ClassCastException here.
                            val refreshed = data.data as Connection
                            // The stored connections are only replaced when the refreshed connection could be merged
                            val newList = this@WrappingConnectionRequestService.connections?.replace(refreshed)?.also {
                                this@WrappingConnectionRequestService.connections = it
                            }
                            onRefreshConnection(refreshed, newList)
                            onHaveAdditionalData(requestParams)
                            onDone()
                        }

                    }

                    is Result.Failure -> {
                        runWithNotifier(notifier) {
                            onError(data.exception.toRequestError())
                        }
                    }

                }

            } catch (e: CancellationException) {
                runWithNotifier(notifier) {
                    onCancel()
                }
            }

        }

    }

    /**
     * Runs the block on Dispatchers.Main and suspends until it finishes, so callbacks stay in
     * order.
     */
    private suspend fun runWithNotifier(notifier: Notifier, block: Notifier.() -> Unit) = withContext(Dispatchers.Main) { notifier.block() }

    override fun search() {

        // Throws IllegalStateException when the service was built without request params.
        checkNotNull(request)

        GlobalScope.launch(block = ActionCoroutine(this, Notifier()) { it.loadRoutes(request) })

    }

}
