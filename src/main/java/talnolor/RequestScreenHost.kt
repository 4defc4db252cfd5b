package talnolor

import de.talnolor.data.Location

/**
 * A request screen that takes the locations picked for it (from history, map or search); the
 * type names the field, e.g. 100 start, 200 destination.
 */
interface RequestScreenHost {
    fun onLocationSelected(location: Location?, locationType: Int)
}
