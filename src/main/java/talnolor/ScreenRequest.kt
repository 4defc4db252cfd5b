package talnolor

import android.content.DialogInterface
import de.talnolor.android.DeepLinkHandler
import de.talnolor.data.Location

/**
 * Result step of a screen request; [kind] selects how [first] and [second] are used.
 * Kind 0: a deep link's location lookup finished; [first] is the [DeepLinkHandler], [second] the
 * progress dialog. The dialog is closed and, unless the lookup was cancelled (null), the map shows
 * the location.
 */
class ScreenRequest(val first: Any?, val second: Any?, val kind: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (kind) {
            0 -> {
                val handler = first as DeepLinkHandler
                (second as DialogInterface?)?.dismiss()
                val location = result as Location?
                if (location != null) {
                    handler.showMap(null, location)
                }
            }
            else -> throw IllegalArgumentException("ScreenRequest: unknown kind $kind")
        }
    }
}
