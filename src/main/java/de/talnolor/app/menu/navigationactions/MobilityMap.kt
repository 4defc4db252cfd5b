package de.talnolor.app.menu.navigationactions

import de.talnolor.android.R

/**
 * The mobility map: stops and vehicles near a point, with the map configuration "mobilitymap".
 */
object MobilityMap : MapNavigationAction(
    "mobilitymap",
    R.string.haf_nav_title_mobilitymap,
    R.drawable.haf_action_mobility_map,
    "mobilitymap"
)
