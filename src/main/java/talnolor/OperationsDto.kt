/*
 * Serializable holder for an optional operation list, which decodes as null when absent.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.OperationsDto")
data class OperationsDto(
    val operations: List<OperationResponseDto>? = null
)
{
    companion object {}
}
