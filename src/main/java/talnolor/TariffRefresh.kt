package talnolor

import android.content.Context
import android.util.Pair
import de.talnolor.utils.getOrNull

/**
 * Loads the connection of the tariff info box list again to get its tariff (refresh mode
 * TARIFF_SCREEN): loading is shown meanwhile, and a refreshed tariff is set on the connection and
 * published with it. A failed refresh leaves the result as it was.
 */
suspend fun SearchViewModel.refreshTariff(context: Context, connection: Connection, requestParams: RequestParams?) {
    mutableLoading.value = true
    val refreshed = HciConnectionDataSource(context).loadDetails(connection, null, null).getOrNull()
    if (refreshed != null) {
        connection.setTariff(refreshed.getTariff())
        mutableResult.value = Pair(connection, requestParams)
    }
    mutableLoading.value = false
}
