/*
 * Serializable operation parameters holding an optional place id, written under the fixed serial
 * name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.ReturnPlaceOperationParameters")
data class ReturnPlaceOperationParameters(
        val returnToPlaceId: String? = null
) : OperationParameters()
