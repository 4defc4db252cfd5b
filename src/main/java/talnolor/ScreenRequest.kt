package talnolor

import android.content.DialogInterface
import de.talnolor.android.DeepLinkHandler
import de.talnolor.data.Location

/**
 * Result step of a screen request; [kind] selects how [first] and [second] are used.
 * Kind 0: a deep link's location lookup finished; [first] is the [DeepLinkHandler], [second] the
 * progress dialog. The dialog is closed and, unless the lookup was cancelled (null), the map shows
 * the location.
 * Kind 1: an event's details; [first] is the [EventDetailsFragment] for the main area, [second] the
 * event map for the details area, [result] the [ResultActions] of the new layer.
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
            1 -> {
                val actions = result as ResultActions
                actions.runIfMain { LazyFactory(first, 0).invoke() as TalnolorViewHost.ViewCommand }
                actions.runIfDetails { TalnolorViewHost.ViewCommand.Show(second as TalnolorScreen) }
            }
            else -> throw IllegalArgumentException("ScreenRequest: unknown kind $kind")
        }
    }
}
