/*
 * A serializable tariff fare in which every field has a default, so missing keys decode to empty
 * collections, nulls, false or -1 section indexes. It also acts as an info header item that
 * exposes its messages.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.data.TariffFare")
data class TariffFare(
    val messages: List<Message> = ArrayList(),
    val name: String? = null,
    val description: String? = null,
    val details: String? = null,
    val iconName: String? = null,
    val tickets: List<TariffTicket> = ArrayList(),
    val price: TariffPrice? = null,
    val externalContent: ExternalContentObject? = null,
    val infoExternalContent: ExternalContentObject? = null,
    // Map<KeyValueName, List<Value>>, e.g. myKeyValueName: [value1, value2, ...]
    val filterProperties: Map<String, List<String>?> = HashMap(),
    val isFromPrice: Boolean = false,
    val startSectionIndex: Int = -1,
    val targetSectionIndex: Int = -1
) : InfoHeaderItem {
    override fun getMessageCount(): Int = messages.size

    /**
     * Lookup goes through CollectionUtils.getItem, which determines what an out-of-range index
     * returns.
     */
    override fun getMessage(index: Int): Message? = CollectionUtils.getItem(messages, index)
}
