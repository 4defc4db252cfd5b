/*
 * Serializable holder of external content: a main ContentObject, alternatives, texts, an icon name
 * and provider details. duplicate copies it with its own list of alternatives.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.ExternalContentObject")
data class ExternalContentObject(
    val content: ContentObject? = null,
    val contentAlt: MutableList<ContentObject?> = mutableListOf(),
    val text: String? = null,
    val textS: String? = null,
    val iconName: String? = null,
    val provider: String? = null,
    val providerName: String? = null
) {
    // Copy that does not share the alternative content list
    fun duplicate(): ExternalContentObject =
        ExternalContentObject(content, ArrayList(contentAlt), text, textS, iconName, provider, providerName)
}
