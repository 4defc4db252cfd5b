package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One entry of [ErrorDto]: what [SpfService.SpfServiceException] reports, the code first.
 */
@Serializable
@SerialName("de.talnolor.spf.service.ServiceError")
data class ServiceError(val errorCode: String? = null, val ref: String? = null, val errorUid: String? = null)
