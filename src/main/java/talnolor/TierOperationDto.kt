/*
 * Serializable push payload naming an operation with optional parameters, where the serial name
 * tags it in polymorphic encoding.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.TierOperationDto")
data class TierOperationDto(
    val operation: String,
    val parameters: MSPOperationParameters? = null
) : PushPayload() {
    override fun describe(): String {
        return operation
    }
}
