package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The ride of a taxi order: the request properties of its offer (pick-up and drop-off point, start
 * and end time, stops and lines of the ride, the booked amenities and the customer's message to
 * the driver). Every field defaults to null, so any of them may be absent.
 */
@Serializable
@SerialName("de.talnolor.spf.service.TaxiRide")
data class TaxiRide(
    override val origin: GeoLocation? = null,
    override val destination: GeoLocation? = null,
    val startTime: String? = null,
    val end: String? = null,
    val description: String? = null,
    val message: String? = null,
    val stops: List<Entry>? = null,
    val lines: List<Entry>? = null,
    val amenities: List<TaxiType>? = null
) : OfferRequestProperties(), LocationPairProperties {

    /** A named stop or line of the ride. */
    @Serializable
    @SerialName("de.talnolor.spf.service.TaxiRide.Entry")
    data class Entry(val name: String? = null)
}
