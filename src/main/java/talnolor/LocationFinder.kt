package talnolor

import android.app.Activity
import android.content.Context
import de.talnolor.data.Location
import de.talnolor.utils.CurrentPositionResolver

/**
 * Finds the device's current position and hands it to [listener] with [requestCode]. Needs an
 * activity as [context] (for the permission question and dialogs); otherwise nothing is found.
 */
class LocationFinder(
    context: Context,
    private val listener: OnLocationSelectedListener,
    private val requestCode: Int
) : PositionResolveCallback {

    private val resolver: CurrentPositionResolver? =
        (context as? Activity)?.let { CurrentPositionResolver(it, null, null, this, requestCode) }

    fun findLocation() {
        resolver?.start()
    }

    fun requestLastLocation() = findLocation()

    fun cancel() {
        resolver?.cancel()
    }

    override fun onPositionResult(location: Location?, status: Int) {
        if (location != null) {
            listener.onLocationSelected(location, status)
        }
    }
}
