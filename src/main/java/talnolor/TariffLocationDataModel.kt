/*
 * A tariff location paired with a type, which defaults to 0, serialized under a fixed name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.TariffLocationDataModel")
data class TariffLocationDataModel(
    val loc: TariffLocation,
    val type: Int = 0,
)
