package talnolor

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Watches the dial screen's request (kind 2, the only one): the value present when the observer
 * starts (the request as it was stored) is skipped, and each later request, i.e. one the dial
 * set, is validated and searched by [DialRequestScreenCoroutine] while [loadingView] shows.
 */
class WaitingOverlayObserver(
    private val isInitialValue: Ref.BooleanRef,
    private val screen: DialRequestFragment,
    private val loadingView: View?,
    private val kind: Int
) : Observer<RequestParams?> {

    override fun onChanged(value: RequestParams?) {
        if (isInitialValue.element) {
            isInitialValue.element = false
            return
        }
        if (value == null) {
            return
        }
        screen.viewLifecycleOwner.lifecycleScope.launch {
            with(DialRequestScreenCoroutine(screen, value, loadingView)) { execute() }
        }
    }
}
