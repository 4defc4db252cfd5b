package talnolor

import de.talnolor.data.Location
import de.talnolor.home.view.HomeModuleNearbyDeparturesView
import de.talnolor.utils.ErrorMessageFormatter

/**
 * Receives the stops found near the position for the nearby departures module [view] and hands
 * them to it; a failed search shows its error as the module's empty text.
 */
class DeparturesLoadCallback(private val view: HomeModuleNearbyDeparturesView) : LocationListener {

    override fun onLocations(locations: List<Location>) {
        view.locations = locations
        // without stops (or without a position) the module ends its progress with its empty text
        if (!view.updateLocations(locations)) view.updateEmptyText()
    }

    override fun onError(error: LoadError?) {
        view.noResultText = ErrorMessageFormatter.formatErrorForOutput(view.context, error)
        view.updateEmptyText()
    }

    override fun onFinish() {
    }

    override fun onCancel() {
    }
}
