package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Price of a usage as the sales platform reports it: a price code and its display text.
 */
@Serializable
@SerialName("de.talnolor.spf.service.UsagePriceDto")
data class UsagePriceDto(
    val priceCode: Int? = null,
    val priceText: String? = null
)
