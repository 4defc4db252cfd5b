package talnolor

import androidx.lifecycle.Observer
import de.talnolor.utils.UiUtils

/**
 * Shows the errors of the push center's synchronisation ([mode] 1) as a toast.
 */
class ErrorObserver(val screen: PushCenterMainScreen, val mode: Int) : Observer<CharSequence> {
    override fun onChanged(value: CharSequence?) {
        UiUtils.showToast(screen.context, value)
    }
}
