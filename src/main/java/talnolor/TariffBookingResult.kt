/*
 * Serializable booking result holding an optional object group, common fare data and a fare
 * version, each defaulting to null when absent.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.TariffBookingResult")
data class TariffBookingResult(
    val bookingObjectGroups: TariffBookingObjectGroup? = null, val fareCommon: TariffFareCommon? = null,
    val fareVersion: String? = null
)
{
    companion object {}
}
