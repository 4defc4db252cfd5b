/*
 * Gives a tariff filter screen fixed data from qb: the variant list and an overview that
 * TariffMapper builds once, at construction. Neither LiveData is updated here afterwards.
 */
package talnolor

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

open class TalnolorViewModel(context: Context, talnolorViewNavigation: TalnolorViewHost, qb: TariffData?) : TariffFilterViewModel(context) {
    /**
     * When qb is null, this LiveData holds null rather than an empty list.
     */
    private val itemsLiveData: LiveData<List<TariffVariant>> = MutableLiveData(qb?.variantList)
    private val stateLiveData: LiveData<TariffList> = MutableLiveData(TariffMapper.buildTariffOverview(context, qb, false, null))
    override fun getFilterState(): LiveData<TariffList> {
        return stateLiveData
    }

    override fun getFilterRows(): LiveData<List<TariffVariant>> {
        return itemsLiveData
    }
}
