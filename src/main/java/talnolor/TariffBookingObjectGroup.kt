/*
 * Serializable tree node: a group may nest further groups recursively beside its booking objects
 * and description lines. Absent fields decode to empty lists, false or null.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.TariffBookingObjectGroup")
data class TariffBookingObjectGroup(
    @JvmField
    val bookingObjectGroups: List<TariffBookingObjectGroup> = ArrayList(),
    @JvmField
    val bookingObjectList: List<TariffBookingObject> = ArrayList(),
    @JvmField
    val description: List<String> = ArrayList(),
    @JvmField
    val alt: Boolean = false,
    @JvmField
    val path: String? = null
)
