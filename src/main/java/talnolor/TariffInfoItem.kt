/*
 * The LiveData value is read on first access only. If it is null at that moment, the access throws
 * a NullPointerException.
 */
package talnolor

import androidx.lifecycle.LiveData

class TariffInfoItem(tariffListAdapter: TariffFilterViewModel, tariffInfoBox: LiveData<TariffInfo?>) :
    TariffViewModel(tariffListAdapter) {
    val tariffInfo: Lazy<TariffInfo> = lazy { tariffInfoBox.value!! }
}
