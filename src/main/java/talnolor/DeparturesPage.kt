package talnolor

import de.talnolor.data.Location
import de.talnolor.ui.view.LocationView

/**
 * One page of the nearby departures on the home screen ([DeparturesAdapter]): a stop, shown by
 * [locationView] with [viewModel] once the page is bound.
 */
class DeparturesPage(@JvmField val location: Location) {

    @JvmField
    var viewModel: LocationViewModel? = null

    @JvmField
    var locationView: LocationView? = null

    companion object {
        /** The product rows the pages are sized for. */
        @JvmField
        val productRowCount: Int = 3
    }
}
