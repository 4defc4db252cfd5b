package talnolor

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope

import de.talnolor.app.MainConfig
import de.talnolor.utils.getOrNull

import kotlinx.coroutines.launch

/**
 * Loads the tariff data of a connection and refreshes it on update.
 */
class TariffLoader(
    val lifecycleOwner: LifecycleOwner,
    context: Context,
    talnolorViewNavigation: TalnolorViewHost,
    val connection: Connection
) : TalnolorViewModel(
    context,
    talnolorViewNavigation,
    (connection as JsonConnection).tariff
) {
    /**
     * This is built once from the connection's tariff at construction. getFilterState, which
     * supplies the tariffs (TariffViewModel.tariffs), always returns this same LiveData.
     */
    val tariffData: LiveData<TariffList> =
        MutableLiveData(
            TariffMapper.buildTariffOverview(
                context,
                (connection as JsonConnection).tariff,
                false,
                connection
            )
        )

    override fun getFilterState(): LiveData<TariffList> {
        return tariffData
    }

    override fun update() {
        if (MainConfig.instance.tariffRefreshMode == MainConfig.TariffRefreshMode.TARIFF_SCREEN) {
            // A refresh from the server happens only in TARIFF_SCREEN mode. The coroutine is
            // cancelled with lifecycleOwner.
            lifecycleOwner.lifecycleScope.launch {
                loading.value = true
                val result = HciConnectionDataSource(context).loadDetails(connection, null, null)
                val updatedConnection = result.getOrNull()
                // If the refresh fails, the old tariff is kept and super.update still runs.
                if (updatedConnection != null) {
                    connection.tariff = updatedConnection.tariff
                }
                super.update()
            }
        } else {
            super.update()
        }
    }
}
