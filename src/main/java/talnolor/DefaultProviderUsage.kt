package talnolor

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** A usage of a provider that has no usage class of its own: its descriptor is not read. */
@Serializable
data class DefaultProviderUsage(
    override val createdAt: String? = null,
    override val orderId: String? = null,
    override val customerUid: String? = null,
    override val provider: String? = null,
    override val state: UsageState? = null,
    @Transient override val descriptor: UsageDescriptorDto<*>? = null
) : TaxiUsageBase()
