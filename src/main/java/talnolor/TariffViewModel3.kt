package talnolor

import android.content.Context
import androidx.lifecycle.LiveData

class TariffViewModel3 : TariffFilterViewModel {

    /**
     * No source is added to tariffs in this class, so nothing shown here ever gives it a value.
     */
    val tariffs : LiveData<List<TariffVariant>> = MergedLiveData()
    val tariffInfo : MergedLiveData<TariffList> = MergedLiveData()

    constructor(context: Context, tariffInfoBox: MutableValueData<TariffInfo?>) : super(context) {
        // Changes in tariffInfoBox reach tariffInfo through this observer, and getFilterState
        // returns that merged value.
        tariffInfo.addSource(tariffInfoBox, IndexedObserver(this, 23));
    }

    override fun getFilterState(): LiveData<TariffList> {
        return tariffInfo;
    }

    override fun getFilterRows(): LiveData<List<TariffVariant>> {
        return tariffs;
    }
}
