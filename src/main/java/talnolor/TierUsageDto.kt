/*
 * Serializable usage record for the provider tier, holding order, booking, state and timestamp
 * fields plus its operations list, on top of TaxiUsageBase.
 */
package talnolor

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

@Serializable
data class TierUsageDto(
    override val createdAt: String? = null,
    val modifiedAt: String? = null,
    override val orderId: String? = null,
    val bookingId: String? = null,
    override val customerUid: String? = null,
    @Required
    override val provider: String? = "tier",
    val operations: List<UsageOperationDto>? = null,
    val stateTimestamp: String? = null,
    override val state: UsageState? = null,
    override val descriptor: UsageDescriptorDto<TierBookingStateProperties>? = null
) : TaxiUsageBase()
