/*
 * Serializable push payload that names an operation with optional parameters and describes itself
 * by that operation name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.GenericOperationDto")
data class GenericOperationDto internal constructor(
    val operation: String,
    val parameters: OperationParameters? = null
) : PushPayload() {
    override fun describe(): String {
        return operation
    }
}
