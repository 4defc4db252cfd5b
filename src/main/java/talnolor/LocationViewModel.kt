package talnolor

import android.content.Context
import de.talnolor.data.Location

/**
 * The content a LocationView shows for one location: name, icon, products, favourite and the
 * distance to the current position.
 */
open class LocationViewModel(context: Context, location: Location) : BaseLocationViewModel() {
    init {
        this.context = context
        this.location = location
    }
}
