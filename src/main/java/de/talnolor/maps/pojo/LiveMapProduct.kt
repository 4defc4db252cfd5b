package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

@Serializable
data class LiveMapProduct(
    var id: String,
    /** the i18n key for the name */
    val nameKey: String,
    val prodBitsDecimal: Int = 0,
    /** the minimum zoom level with that this product is shown */
    val minZoomlevel: Int = 0,
    val enabled: Boolean = true,
    val lineName: String? = null,
    /** the image id key for the icon */
    val iconKey: String? = null,
    /** the icon key for vehicles without 'realtime indicator' if any */
    val iconWithoutRTKey: String? = null,
    val iconServerColors: Boolean = false,
    /** the key of the filter image */
    val iconFilterKey: String? = null,
    val drawHimHint: Boolean = false,
    val iconHimKey: String? = null,
    val iconSecondaryKey: String? = null,
    val hiddenInFilter: Boolean = false
) {
    /**
     * Returns a new instance; since id is the only var, changing the clone's id leaves this one
     * untouched.
     */
    fun clone(): LiveMapProduct = copy()

    /**
     * Does not modify this instance; callers must keep the returned copy.
     */
    fun setEnabled(enabled: Boolean): LiveMapProduct = copy(enabled = enabled)
}
