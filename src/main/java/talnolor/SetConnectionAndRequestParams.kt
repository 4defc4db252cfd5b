/*
 * Raises the loading flag, loads details for the connection through runner, clears the flag, and
 * publishes the result paired with connectionRequestParams only when that result is non-null.
 */
package talnolor

import android.content.Context
import android.util.Pair
import de.talnolor.utils.getOrNull

suspend fun TariffInfoBoxListViewModel.setConnectionAndRequestParams(context: Context, connection: Connection, connectionRequestParams: ConnectionRequestParams) {
    mutableLoading.value = true
    val newConnection = runner.cancelPreviousThenRun {
        val dataSource = HciConnectionDataSource(context)
        dataSource.loadDetails(connection).getOrNull()
    }
    mutableLoading.value = false
    newConnection?.let {
        mutableResult.value = Pair(it, connectionRequestParams)
    }
}
