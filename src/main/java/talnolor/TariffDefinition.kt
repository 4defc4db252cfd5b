package talnolor

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class TariffDefinition(
    val nameText: String? = null,
    val descriptionText: String? = null,
    val detailsText: String? = null,
    val iconName: String? = null,
    val priceText: String? = null,
    val priceSuffix: String? = null,
    val pricePrefix: String? = null,
    val buttonText: String? = null,
    val externalLink: ExternalLink? = null,
    // Not part of the serial form (TariffProductDataModel has none): a decoded copy carries no product.
    @Transient
    val tariffProductData: TariffProductDataModel? = null,
    val reconstructionKey: String? = null,
    var externalLinkFareInfo: ExternalLink? = null,
    var startSectionIndex: Int? = null,
    val isUsingDefaultButtonText: Boolean = false,
    val filterValues: Map<String, List<String>?> = HashMap(),
    var messages: List<Message?> = ArrayList()
) : InfoHeaderItem {

    fun hasValidExternalLinkFare(): Boolean {
        // False when the link or its type is null.
        return externalLink?.type?.let { TariffLauncher.isTariffOrUrl(it) } ?: false
    }

    /**
     * Counts null entries too, and follows the list currently assigned to messages.
     */
    override fun getMessageCount(): Int {
        return messages.size
    }

    /**
     * Out-of-range indexes, negative included, yield null instead of throwing.
     */
    override fun getMessage(index: Int): Message? {
        return messages.getOrNull(index)
    }
}
