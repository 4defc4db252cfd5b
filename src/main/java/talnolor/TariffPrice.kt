/*
 * Serializable tariff price whose absent fields decode to -1 for numbers and null for text.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.TariffPrice")
data class TariffPrice(
    val amount: Int = -1,
    val prefix: String? = null,
    val suffix: String? = null,
    val currency: String? = null,
    val upperBound: Int = -1
)
