/*
 * Forwards map location picks to the station setter. Near picks use nearRadius, 100 by default,
 * and far picks use farRadius, 200 by default.
 */
package talnolor

import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel

class StationSetterListener(val stationSetter: StationSetter, val nearRadius: Int = 100, val farRadius: Int = 200) : MapViewModel.LocationCallback
{
    override fun selectFar(location: Location)
    {
        stationSetter.setStation(location, farRadius)
    }
    
    override fun selectNear(location: Location)
    {
        stationSetter.setStation(location, nearRadius)
    }
}
