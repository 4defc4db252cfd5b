/*
 * Serialized under a fixed serial name; both fields default to null, so missing keys decode as
 * null.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.ReturnPlace")
data class ReturnPlace(
    val id: String? = null,
    val name: String? = null,
)
