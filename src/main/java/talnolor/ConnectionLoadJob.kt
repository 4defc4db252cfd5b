/*
 * Runs a reload loop for one connection and pushes each result into a producer channel as a
 * ConnectionIntent. Every intent carries a block that releases the shared semaphore. After each
 * send the job suspends on acquire until a collector invokes that block, then refreshes through
 * the view model's repository. The shared ref keeps the last good connection, so a failed refresh
 * still sends a connection together with its error message.
 */
package talnolor

import de.talnolor.utils.exceptionOrNull
import de.talnolor.utils.getOrNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.Semaphore
import kotlin.jvm.internal.Ref

class ConnectionLoadJob(
    private val producer: ProducerScope<ConnectionIntent>,
    private val connectionRef: Ref.ObjectRef<Connection>,
    private val task: Semaphore,
    private val viewModel: ConnectionViewModel,
    private val connection: Connection
) {
    suspend operator fun CoroutineScope.invoke() {
        producer.send(ConnectionIntent(connectionRef.element, null, SuccessBlock(task)))
        if (!isActive) {
            return
        }
        // Wait until the collector asks for a reload through the block of the sent intent
        task.acquire()
        var result = viewModel.connectionRepository.refreshConnection(connection)
        while (true) {
            // This local shadows the constructor property, so it holds only the latest result.
            val connection = result.getOrNull()
            if (connection != null) {
                connectionRef.element = connection
            }
            val item = connection ?: connectionRef.element
            val errorMessage = result.exceptionOrNull()?.message
            producer.send(ConnectionIntent(item, errorMessage, ErrorBlock(task)))
            if (!isActive) {
                return
            }
            task.acquire()
            // Always refreshes the connection passed in, not the last result.
            result = viewModel.connectionRepository.refreshConnection(this@ConnectionLoadJob.connection)
        }

    }

}
