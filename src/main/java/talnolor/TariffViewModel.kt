/*
 * Exposes tariffLoader's state as LiveData for a tariff screen, deriving progress, refresh, filter
 * and variant flags by mapping the loader's values.
 */
package talnolor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map

abstract class TariffViewModel(
    val tariffLoader: TariffFilterViewModel
) : ViewModel() {

    val tariffs: LiveData<TariffList> =
        tariffLoader.getFilterState()
    /**
     * This is true only while loading and the loader is not refreshable; isRefreshable must hold a
     * value because of the !!.
     */
    val showProgress = tariffLoader.loading.map { tariffLoader.isRefreshable.value!!.not() && it }
    val hasFilter = tariffLoader.configResult.map { it != null }
    val filterOpen = MutableLiveData(false)
    /**
     * This is the refreshable counterpart of showProgress.
     */
    val canRefresh = tariffLoader.loading.map { tariffLoader.isRefreshable.value!! && it }
    val refreshRequested = MutableLiveData(false)
    val filterText = tariffLoader.errorMessage
    val hasVariants = tariffLoader.getFilterRows().map { it?.isEmpty()?.not() == true }
    val variants = tariffLoader.getFilterRows()
    /**
     * A null variant list maps to false, so spinnerVisible stays true for it.
     */
    val isVariantListEmpty = variants.map { it?.isEmpty() ?: false }
    val spinnerVisible = isVariantListEmpty.map { !it }

}
