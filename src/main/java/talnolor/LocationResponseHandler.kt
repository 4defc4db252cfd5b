package talnolor

import de.talnolor.data.Location
import java.lang.ref.WeakReference

/**
 * Receives a location resolved in the background (see LocationTask). The object it was made for is
 * only weakly held: once it is collected, the result is dropped.
 */
abstract class LocationResponseHandler(handler: Any) {
    @JvmField
    val handlerReference: WeakReference<Any> = WeakReference(handler)

    /**
     * Called on the UI thread with the still living handler object and the resolved location.
     */
    abstract fun onResult(`object`: Any?, location: Location)
}
