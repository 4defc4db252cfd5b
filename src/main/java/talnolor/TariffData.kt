/*
 * Serializable tariff data holding messages, a total price, several external content blocks, info
 * box groups, fare sets and booking data. It serves its messages to an info header by index and
 * can turn a raw booking result into a product model with TicketingTariffParser.
 */
package talnolor

import kotlinx.serialization.Serializable

@Serializable
data class TariffData(
    val messages: List<Message> = mutableListOf(),
    val totalPrice: TariffPrice? = null,
    val externalContent: ExternalContentObject? = null,
    val quickActionExternalContent: ExternalContentObject? = null,
    val connectionSummaryExternalContent: ExternalContentObject? = null,
    val overviewExternalContent: ExternalContentObject? = null,
    val stickyExternalContent: ExternalContentObject? = null,
    val infoBoxGroups: MutableList<TariffInfoBoxGroup> = mutableListOf(),
    val fareSets: MutableList<TariffFareSet> = mutableListOf(),
    val tariffReconstructionKey: String? = null,
    val variantList: List<TariffVariant>? = null,
    val additionalData: String? = null,
    val bookingResult: TariffBookingResult? = null
) : InfoHeaderItem {

    /**
     * getOrNull gives null for an out-of-range index, for example index 2 when there are two
     * messages.
     */
    override fun getMessage(index: Int) = messages.getOrNull(index)

    override fun getMessageCount() = messages.size

    /**
     * Passes this object's bookingResult and tariffReconstructionKey to the parser together with
     * the raw text.
     */
    fun parseBookingResult(bookingResultRaw: String?, type: ExternalContentType?): TariffProductDataModel? {
        if (bookingResultRaw == null) return null
        return try {
            TicketingTariffParser.buildTariff(
                bookingResult,
                bookingResultRaw,
                tariffReconstructionKey,
                type
            )
        } catch (e: Exception) {
            // Any parser exception becomes null, so callers get the same result for a parse
            // failure as for missing raw input.
            null
        }
    }
}
