/*
 * Loads tariffs for fixed search parameters and exposes the resulting overview and variant rows as
 * live data for the filter screen. loadConfig starts a TariffSearchLoader unless a load is already
 * running. The loader's callback then publishes the results, opens any external content through
 * TariffLauncher, and finally runs the base class config load through callBaseLoad.
 */
package talnolor

import android.app.Activity
import androidx.lifecycle.LiveData
import de.talnolor.utils.ErrorMessageFormatter

class TariffSearchViewModel(
    private val activity: Activity,
    talnolorViewNavigation: TalnolorViewHost,
    val tariffSearchRequestParams: TariffSearchParams,
    private val includeReturn: Boolean
) : TariffFilterViewModel(activity) {

    private val tariffCallback = object : EventHandler {
        override fun onError(eo: LoadError?) {
            // The base config load runs on error only while no tariff overview has been set, so an
            // earlier result is kept; otherwise the loading state ends here.
            if (tariffLiveData.value == null) {
                callBaseLoad()
            } else {
                loading.value = false
            }
            eo?.let { errorMessage.value = ErrorMessageFormatter.formatErrorForOutput(context, it).toString() }
        }

        override fun handle(tariffList: TariffData) {
            // When the result carries external content, the tariff is opened at once: with
            // includeReturn the frame hint is 12 and clear is false, otherwise the hint is 7 and
            // clear is true.
            tariffList.externalContent?.let {
                TariffLauncher.openTariffWithFlags(
                    activity,
                    TariffLauncher.buildTariff(context, it, tariffList),
                    talnolorViewNavigation,
                    null,
                    contentFrameHint = if (includeReturn) 12 else 7,
                    clear = !includeReturn,
                )
            }

            tariffLiveData.value = TariffMapper.buildTariffOverview(context, tariffList, false, null)
            tariffItems.value = tariffList.variantList

            callBaseLoad()
            errorMessage.value = null
        }

        override fun onFinish() {}
        override fun onCancel() {}
    }

    /**
     * Reaches the base class loadConfig, because this class overrides loadConfig to start the
     * tariff search instead.
     */
    private fun callBaseLoad() {
        super.loadConfig()
    }

    private val tariffLiveData = SettableLiveData<TariffList>()
    override fun getFilterState(): LiveData<TariffList> {
        return tariffLiveData
    }

    private val tariffItems = SettableLiveData<List<TariffVariant>>()
    override fun getFilterRows(): LiveData<List<TariffVariant>> {
        return tariffItems
    }

    override fun loadConfig() {
        // Prevents a second loader from starting while one is still running.
        if (loading.value == true) {
            return
        }
        loading.value = true
        val tariffLoader = TariffSearchLoader(context)
        tariffLoader.setCallback(tariffCallback)
        tariffLoader.execute(tariffSearchRequestParams)
    }
}
