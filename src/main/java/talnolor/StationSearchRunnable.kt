package talnolor

import de.talnolor.android.UniversalLinkHandler
import de.talnolor.utils.AppUtils

/**
 * Resolves the station ids of a universal planner link (SID start, ZID destination, VID via) off
 * the UI thread and then starts the connection search with them on the UI thread. An id that
 * finds no station leaves that location to the link's other parameters.
 */
class StationSearchRunnable(
    private val handler: UniversalLinkHandler,
    private val parameters: HashMap<String, String?>
) : Runnable {
    override fun run() {
        val start = parameters["SID"]?.let { handler.findLocationById(handler.context, it) }
        val dest = parameters["ZID"]?.let { handler.findLocationById(handler.context, it) }
        val via = parameters["VID"]?.let { id -> handler.findLocationById(handler.context, id)?.let { arrayOf<de.talnolor.data.Location?>(it) } }
        AppUtils.runOnUiThread(Runnable { handler.startConnectionSearch(parameters, start, dest, via) })
    }
}
