/*
 * Serializable fare price whose amount and currency both default to null when absent.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.TariffFarePrice")
data class TariffFarePrice(val amount: Int? = null, val currency: String? = null)
