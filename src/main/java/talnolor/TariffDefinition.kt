/*
 * Holds the display data of one tariff offer and exposes its messages through InfoHeaderItem by
 * index. Every field has a default, so a decoded copy may leave any text null, and the product
 * data is never serialized.
 */
package talnolor

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class TariffDefinition(
    @JvmField
    val nameText: String? = null,
    @JvmField
    val descriptionText: String? = null,
    @JvmField
    val detailsText: String? = null,
    @JvmField
    val iconName: String? = null,
    @JvmField
    val priceText: String? = null,
    @JvmField
    val priceSuffix: String? = null,
    @JvmField
    val pricePrefix: String? = null,
    @JvmField
    val buttonText: String? = null,
    @JvmField
    val externalLink: ExternalLink? = null,
    // Not part of the serial form (TariffProductDataModel has none): a decoded copy carries no product.
    @Transient
    @JvmField
    val tariffProductData: TariffProductDataModel? = null,
    @JvmField
    val reconstructionKey: String? = null,
    @JvmField
    var externalLinkFareInfo: ExternalLink? = null,
    @JvmField
    var startSectionIndex: Int? = null,
    @JvmField
    val isUsingDefaultButtonText: Boolean = false,
    @JvmField
    val filterValues: Map<String, List<String>?> = HashMap(),
    @JvmField
    var messages: List<Message?> = ArrayList()
) : InfoHeaderItem {

    /**
     * This is true only when externalLink and its type are both non-null and
     * TariffLauncher.isTariffOrUrl accepts that type; any null along the way gives false.
     */
    fun hasValidExternalLinkFare(): Boolean {
        return externalLink?.type?.let { TariffLauncher.isTariffOrUrl(it) } ?: false
    }

    override fun getMessageCount(): Int {
        return messages.size
    }

    /**
     * getOrNull turns a negative or too-large index into null instead of throwing, so callers may
     * safely probe past getMessageCount.
     */
    override fun getMessage(index: Int): Message? {
        return messages.getOrNull(index)
    }
}
