package talnolor

import androidx.lifecycle.LifecycleOwner
import de.talnolor.app.dataflow.FragmentResultManager

class LocationSearchLauncher(
    val lifecycleOwner: LifecycleOwner,
    val talnolorViewNavigation: TalnolorViewHost,
    val requestKey: String
) : LocationSearchFlow {
    override fun startSearch(config: LocationSearchConfiguration, flag: String?) {
        LocationSearchFragment().apply {
            // The same requestKey goes to the fragment and to the listener in observeResult, which
            // ties a result to its callback.
            putLocationSearchArgs(config, requestKey, null)
            talnolorViewNavigation.replaceView(this, null, 7)
        }
    }

    fun observeResult(callback: LocationSearchFlow.LocationCallback) {
        FragmentResultManager.register(requestKey, lifecycleOwner, LocationSearchResultListener(callback))
    }
}
