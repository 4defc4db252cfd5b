package de.talnolor.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.data.Location

import talnolor.AppResources

/**
 * Resolves the icon for one location. Nothing is cached, so each property access repeats the whole
 * lookup.
 */
class LocationResourceProvider(private val context: Context, private val location: Location) {
    /**
     * Will return the resource-id of the correct icon matching the location
     *
     * The look up is done in the following steps:
     *
     * 1) for stations a preset icon is used, depending on forMap and the SHOW_PRODUCT_ICON_FOR_STATIONS setting:
     * - haf_map_halt for the map
     * - haf_loc_stop otherwise
     *
     * 2) the drawable named by the location's icon name
     * - haf_map_[name] (map only), then haf_[name]
     *
     * 3) a default drawable for the location type
     */
    private fun getIconResourceId(forMap: Boolean): Int = (getLocationTypeClausePresetId(forMap)
            ?: getIconImageClausePresetId(forMap)
            ?: getLocationTypeClauseId())

    private fun getLocationTypeClausePresetId(forMap: Boolean) = when {
        // Only type 1 gets a preset icon. Every other type goes on to the icon-name step.
        location.type != Location.TYP_STATION -> null
        else -> {
            val showIconForStationMode = MainConfig.instance
                .settings.getString("SHOW_PRODUCT_ICON_FOR_STATIONS", null)
            // A null result skips the preset so the location's own icon can be used. A missing
            // setting matches none of the modes, so the preset applies.
            when {
                "ALWAYS" == showIconForStationMode
                        || forMap && "MAPONLY" == showIconForStationMode
                        || !forMap && "NOMAP" == showIconForStationMode
                -> null
                forMap -> R.drawable.haf_map_halt
                else -> R.drawable.haf_loc_stop
            }
        }
    }

    private fun getIconImageClausePresetId(forMap: Boolean): Int? = location.getIconName()?.let {
        // we try to load marker-icons from map first and fall-back to generic icons as defined below
        val resId = when {
            // Outside the map there is no map-specific attempt, and 0 sends the lookup straight to
            // the generic haf_ name.
            forMap -> GraphicUtils.getDrawableResByName(context, "haf_map_$it")
            else -> 0
        }

        // otherwise the generic icon is used
        resId.takeIf { it != 0 } ?: GraphicUtils
            .getDrawableResByName(context, "haf_$it")
            .takeIf { it != 0 }
    }

    // keyed by the numeric location type
    private fun getLocationTypeClauseId() = when (location.type) {
        Location.TYP_ADRESSE, Location.TYP_CONTACT -> R.drawable.haf_loc_addr
        Location.TYP_STATION -> R.drawable.haf_loc_stop
        Location.TYP_POI, Location.TYP_POI_NEARBY -> R.drawable.haf_loc_poi
        Location.TYP_COORDINATE -> R.drawable.haf_loc_coord
        Location.TYP_HAILING_POINT -> R.drawable.haf_loc_hail
        Location.TYP_SEARCH_NEARBY -> R.drawable.haf_ic_nearby
        Location.TYP_SEARCH_TRIP -> R.drawable.haf_ic_mytrain
        Location.TYP_CURRENT_POS -> R.drawable.haf_ic_currpos
        Location.TYP_SEARCH_MAP -> R.drawable.haf_map_map_inactive
        Location.TYP_INDOOR -> R.drawable.haf_map_poi_indoor
        else -> R.drawable.haf_ic_clear
    }

    fun getIconDrawable(forMap: Boolean): Drawable {
        val resourceId = getIconResourceId(forMap)
        // Throws when the resolved id gives no drawable. It never returns null.
        return AppResources.getDrawable(context, resourceId) ?: throw Resources.NotFoundException()
    }

    val mapDrawable: Drawable
        get() = GraphicUtils.invalidateVectorCache(getIconDrawable(true))

    val mapDrawableResource: Int
        get() = getIconResourceId(true)

    val drawable: Drawable
        get() = GraphicUtils.invalidateVectorCache(getIconDrawable(false))

    val mapBitmap: Bitmap
        get() = GraphicUtils.toBitmap(mapDrawable)

    /**
     * Unlike mapBitmap, this returns null when the conversion fails.
     */
    val bitmap: Bitmap?
        get() = GraphicUtils.toBitmapOrNull(drawable)
}
