package talnolor

import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel

/**
 * A map screen embedded in another screen, together with the view model of its map (made by
 * MapAttachHelper.createMapHolder).
 */
open class MapHolder(val fragment: MapScreen, val viewModel: MapViewModel)
