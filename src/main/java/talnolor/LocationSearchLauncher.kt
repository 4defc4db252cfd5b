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

    /**
     * Opens the location search with the default configuration.
     */
    fun searchForLocation() = startSearch(LocationSearchConfiguration(), null)

    /** Same as [startSearch]. */
    fun launch(config: LocationSearchConfiguration, flag: String?) = startSearch(config, flag)

    /**
     * Hands the results of this search to [callback] from now on, instead of the receiver given
     * before.
     */
    fun registerMainTransports(callback: LocationSearchFlow.LocationCallback) = observeResult(callback)

    fun observeResult(callback: LocationSearchFlow.LocationCallback) {
        FragmentResultManager.register(requestKey, lifecycleOwner, LocationSearchResultListener(callback))
    }
}
