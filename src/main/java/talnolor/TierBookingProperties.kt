/*
 * Booking response properties carrying only an optional provider contact, serialized under a fixed
 * class-name discriminator.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.TierBookingProperties")
data class TierBookingProperties(
    override val contact: ProviderContact? = null
) : BookResponseProperties(), HasContact
