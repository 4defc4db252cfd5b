package talnolor

import androidx.lifecycle.Observer

/**
 * Follows the loading state of the push center ([mode] 1): refreshing is not offered while a
 * synchronisation runs.
 */
class LoadingObserver(val screen: PushCenterMainScreen, val mode: Int) : Observer<Boolean> {
    override fun onChanged(value: Boolean?) {
        screen.setRefreshEnabled(value == true)
    }
}
