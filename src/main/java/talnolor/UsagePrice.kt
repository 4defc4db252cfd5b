/*
 * Wraps an optional price DTO, copying its code and text at construction; both are null without a
 * DTO.
 */
package talnolor

data class UsagePrice(val usagePriceDto: UsagePriceDto?) {
    val priceCode: Int? = usagePriceDto?.priceCode
    val priceText: String? = usagePriceDto?.priceText

}
