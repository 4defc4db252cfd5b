package talnolor

import kotlinx.serialization.Serializable

/**
 * A usage (a running or finished booking) as the sales platform returns it. Each mobility provider
 * (taxi, Tier, Nextbike, e-car) has its own subclass with its own descriptor properties.
 */
@Serializable(with = MobilityProviderSerializer::class)
abstract class TaxiUsageBase {
    abstract val createdAt: String?
    abstract val orderId: String?
    abstract val customerUid: String?
    abstract val provider: String?
    abstract val state: UsageState?
    abstract val descriptor: UsageDescriptorDto<*>?
}
