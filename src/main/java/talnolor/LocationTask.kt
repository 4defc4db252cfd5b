/*
 * Resolves a location for a point when run, then posts the result to the UI thread in a
 * ResponseRunnable. Nothing is posted if the callback's handler reference has already been
 * cleared.
 */
package talnolor

import android.content.Context
import de.talnolor.data.GeoPoint
import de.talnolor.utils.AppUtils
import java.lang.ref.WeakReference

class LocationTask(
    val callback: LocationResponseHandler,
    val context: Context?,
    val point: GeoPoint,
    val requestType: Int,
    val extra: Int?
) : Runnable {

    override fun run() {
        val location = LocationHelper.resolve(context, point, requestType, extra)
        val handler = (callback.handlerReference as WeakReference<*>).get() ?: return
        AppUtils.runOnUiThread(ResponseRunnable(callback, handler, location, 1));
    }
}
