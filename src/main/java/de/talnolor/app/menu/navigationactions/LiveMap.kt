package de.talnolor.app.menu.navigationactions

import de.talnolor.android.R

/**
 * The live map of moving vehicles, with the map configuration "livemap".
 */
object LiveMap : MapNavigationAction(
    "livemap",
    R.string.haf_nav_title_live_map,
    R.drawable.haf_menu_livemap,
    "livemap"
)
