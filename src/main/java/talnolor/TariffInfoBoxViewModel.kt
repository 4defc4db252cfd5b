/*
 * Builds a tariff filter view model whose state is a tariff list derived from an info box. Each
 * non-null TariffInfo in the box is turned into a list by TariffMapper and stored in tariffInfo. A
 * null value keeps the last list.
 */
package talnolor

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

class TariffInfoBoxViewModel : TariffFilterViewModel {

    val tariffs : LiveData<List<TariffVariant>> = MediatorLiveData()
    val tariffInfo : MediatorLiveData<TariffList> = MediatorLiveData()

    constructor(context: Context, tariffInfoBox: MutableLiveData<TariffInfo?>) : super(context) {
        tariffInfo.addSource(tariffInfoBox) { box -> box?.let { tariffInfo.value = TariffMapper.buildInfoBoxTariffList(context, it) } }
    }

    override fun getFilterState(): LiveData<TariffList> {
        return tariffInfo;
    }

    override fun getFilterRows(): LiveData<List<TariffVariant>> {
        return tariffs;
    }
}
