package talnolor

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.Location
import de.talnolor.spf.R
import de.talnolor.utils.LocationUtils

/**
 * Opens a destination search whose result starts a request from the current position with no time
 * set and auto-start on. The listener is registered before the search view is inserted.
 */
fun showTakeMeTarget(context: Context, lifecycleOwner: LifecycleOwner, viewNavigation: TalnolorViewHost) {
    FragmentResultManager.register(
        "TakeMeTarget", lifecycleOwner, object : BundleResultListener {
            override fun onResult(requestKey: String, result: Bundle) {
                // A missing cancel flag reads as false, so only an explicit cancel is ignored.
                if (result.getBoolean("LocationSearch.Canceled")) {
                    return
                }
                val destinationLocation = Location.createLocation(result.getString("LocationSearch.ResultLocation"))
                val startLocation = LocationUtils.createCurrentPosition(context)
                val requestParams = RequestParams(startLocation, destinationLocation, null)
                val builder = ScreenFactory.Builder()
                builder.pendingRequest = requestParams
                builder.configuration.setAutoStartRequest(true)
                builder.showInNavigation(viewNavigation, false)
            }
        })
    val config = LocationSearchConfiguration()
    // The current position is offered only as the start, never as the destination.
    config.currentPositionAllowed = false
    val locationFragment = LocationSearchFragment()
    locationFragment.putLocationSearchArgs(config, "TakeMeTarget")
    locationFragment.setTitle(context.getString(R.string.haf_hint_target))
    viewNavigation.insertView(locationFragment, 7)
}
