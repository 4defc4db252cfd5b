package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One tariff info box as shown (TariffInfoBoxView, the tariff screen's header): icon, header
 * text, description, the price text with its prefix and suffix, the action (a link, e.g. to buy)
 * and the fare sets it offers, plus its messages. Built from a [TariffInfoBox] by TariffMapper;
 * start and target section index tell which part of a connection it covers (-1 if not set).
 */
@Serializable
@SerialName("de.talnolor.tariff.TariffInfo")
data class TariffInfo(
    @JvmField
    val iconName: String? = null,
    @JvmField
    val headerText: String? = null,
    @JvmField
    val description: String? = null,
    @JvmField
    val price: String? = null,
    @JvmField
    val pricePrefix: String? = null,
    @JvmField
    val priceSuffix: String? = null,
    @JvmField
    val action: ExternalLink? = null,
    @JvmField
    val fareSets: List<TariffFareSet>? = null,
    @JvmField
    val messages: List<Message> = ArrayList(),
    @JvmField
    val startSectionIndex: Int = -1,
    @JvmField
    val targetSectionIndex: Int = -1,
    /** Start and end of the validity (e.g. zones or stations); shown only when both are set. */
    @JvmField
    val fromText: String? = null,
    @JvmField
    val toText: String? = null,
    /** Line below the box's description; hidden when null. */
    @JvmField
    val sublineText: String? = null
) : InfoHeaderItem {

    /**
     * An index out of range gives null instead of throwing.
     */
    override fun getMessage(index: Int): Message? = messages.getOrNull(index)

    override fun getMessageCount(): Int = messages.size
}
