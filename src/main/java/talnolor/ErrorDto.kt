/*
 * Serializable holder for a list of ServiceError values under a fixed serial name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.ErrorDto")
data class ErrorDto(val errors: List<ServiceError>)
