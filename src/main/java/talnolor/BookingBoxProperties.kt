package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Booking state of a vehicle box booking (provider "stadtmobil_emobil"): the box the key or
 * pedelec is kept in, its number, a detail text and the places the vehicle may be returned to.
 * Every field defaults to null.
 */
@Serializable
@SerialName("de.talnolor.spf.service.BookingBoxProperties")
data class BookingBoxProperties(
    val boxName: String? = null,
    val number: Int? = null,
    val detail: String? = null,
    val returnPlaces: List<ReturnPlace>? = null
) : BookingStateResponseProperties()
