/*
 * Serializable taxi usage record in which every field defaults to null except provider.
 */
package talnolor

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.TaxiUsageDto")
data class TaxiUsageDto(
    override val createdAt: String? = null,
    val modifiedAt: String? = null,
    override val orderId: String? = null,
    val bookingId: String? = null,
    override val customerUid: String? = null,
    @Required override val provider: String? = "taxi_deutschland",
    val operations: List<UsageOperationDto>? = null,
    val stateTimestamp: String? = null,
    override val state: UsageState? = null,
    override val descriptor: UsageDescriptorDto<TaxiBookingProperties>? = null
) : TaxiUsageBase()
