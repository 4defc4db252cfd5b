/*
 * A serializable pair of booking-state properties and a current price, both optional and null by
 * default.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.UsageDescriptorDto")
data class UsageDescriptorDto<T: BookingStateResponseProperties>(
    val properties: T? = null,
    val currentPrice: CurrentPrice? = null,
)
