/*
 * Serializable response body carrying only an operation id string.
 */
package talnolor

import kotlinx.serialization.Serializable

@Serializable
internal data class OperationIdResponseDto(val operationId: String)
