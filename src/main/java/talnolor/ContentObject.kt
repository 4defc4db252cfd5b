/*
 * Serializable pair of an optional external content type and its text, both defaulting to null.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.ContentObject")
data class ContentObject(
    val type: ExternalContentType? = null,
    val content: String? = null
)
