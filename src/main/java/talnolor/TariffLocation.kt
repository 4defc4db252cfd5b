package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A tariff entity (zone or station) of a booking result: its id and names.
 */
@Serializable
@SerialName("de.talnolor.data.TariffLocation")
data class TariffLocation(val id: String? = null, val names: List<String>? = null)
