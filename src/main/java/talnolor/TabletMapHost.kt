package talnolor

import androidx.fragment.app.Fragment
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.utils.AppUtils

/**
 * The map beside a screen in the tablet layout, as that screen uses it: [mapViewModel] is the
 * model of the activity's map, null on phones or when the activity has no map.
 */
class TabletMapHost(val mapViewModel: MapViewModel?) {

    /** Ends the screen's use of the map: what it selected there is selected no more. */
    fun detach() {
        mapViewModel?.clearSelection()
    }
}

object TabletMapHosts {

    /** The tablet map host of [fragment]: the map of its activity in the tablet layout. */
    @JvmStatic
    fun getTabletMapHost(fragment: Fragment): TabletMapHost {
        val model = if (AppUtils.isTabletLayout) (fragment.activity as? SharedMapHost)?.getMapViewModel() else null
        return TabletMapHost(model)
    }
}
