/*
 * Serializable response that carries an operation name and its parameter list, both nullable and
 * null by default.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.OperationResponseDto")
data class OperationResponseDto(
    val operation: String? = null,
    val parameters: List<ParameterDto>? = null
)
