package talnolor

import kotlinx.serialization.Serializable

/**
 * Body of the entitlement list request: the language the entitlement texts are wanted in.
 */
@Serializable
data class EntitlementRequestBody(val language: String? = null)
