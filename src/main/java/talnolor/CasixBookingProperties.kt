/*
 * Booking response properties with an optional provider contact, serialized under a fixed
 * qualified name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.CasixBookingProperties")
data class CasixBookingProperties(
  override val contact: ProviderContact? = null) : BookResponseProperties(),
    HasContact
