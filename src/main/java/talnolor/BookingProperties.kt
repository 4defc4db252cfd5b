package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Booking information properties of a taxi order: the taxi provider's contact (support hotline).
 */
@Serializable
@SerialName("de.talnolor.spf.service.BookingProperties")
data class BookingProperties(
    val providerContact: ProviderContact? = null
) : BookResponseProperties()
