package talnolor

import android.content.Context
import androidx.lifecycle.LiveData

/**
 * Both LiveData values are built once at construction and are not updated by this class.
 */
open class TalnolorViewModel(context: Context, talnolorViewNavigation: TalnolorViewNavigation, qb: TariffData?) : TariffFilterViewModel(context) {
    private val itemsLiveData: LiveData<List<TariffVariant>> = ValueLiveData(qb?.variantList)
    private val stateLiveData: LiveData<TariffList> = ValueLiveData(buildTariffOverview(context, qb, false, null))
    override fun getFilterState(): LiveData<TariffList> {
        return stateLiveData
    }

    override fun getFilterRows(): LiveData<List<TariffVariant>> {
        return itemsLiveData
    }
}
