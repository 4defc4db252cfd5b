/*
 * Serializable fare validity start; both date and time are optional strings, null when absent.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.TariffTemporalFareValidity")
data class TariffTemporalFareValidity(
    @JvmField
    val beginDate: String? = null,
    @JvmField
    val beginTime: String? = null
)
