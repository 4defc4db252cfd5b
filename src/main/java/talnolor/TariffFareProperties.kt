/*
 * Serializable tariff fare properties carrying an optional comfort level that defaults to null.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.TariffFareProperties")
data class TariffFareProperties(
    val comfortLevel: String? = null
)
