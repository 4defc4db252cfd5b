package de.talnolor.booking.service

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

/**
 * Request for the offers of one provider. [context] is the booking context of the vehicle or place
 * the offers are asked for.
 */
abstract class OfferRequestDto {
    abstract var context: String
    abstract val providerId: String

    fun providerCode(): String = providerId

    /** The booking context names the vehicle the offer is asked for. */
    fun vehicleId(): String = context

    fun setBookingContext(bookingContext: String) {
        context = bookingContext
    }
}

@Serializable
data class OfferRequestParameters(val time: String? = null)

@Serializable
data class TierOfferRequestDto @JvmOverloads constructor(
    override var context: String,
    val properties: OfferRequestParameters,
    override val providerId: String = "tier"
) : OfferRequestDto()

@Serializable
enum class Feature { LARGE, ECO }

@Serializable
data class TaxiOfferRequestParameters(
    val time: String? = null,
    val message: String = "",
    val features: List<Feature?> = emptyList()
)

@Serializable
data class TaxiOfferRequestDto(
    override var context: String,
    val properties: TaxiOfferRequestParameters,
    override val providerId: String = "taxi"
) : OfferRequestDto()

@Serializable
data class OfferResponseDto(val offers: List<OfferDto>? = null)

@Serializable
data class OfferDto(val serviceOffers: List<ServiceOfferDto>? = null)

@Serializable
data class ServiceOfferDto(
    val itemId: String,
    @JvmField val properties: List<ServiceOfferPropertyDto>? = null
)

@Serializable
data class ServiceOfferPropertyDto(@JvmField val key: String, @JvmField val value: String? = null)

/**
 * Provider specific properties of an offer. The base holds no state of its own.
 */
abstract class OfferProperties {
    constructor()

    /** Used by generated serializers; [seen] marks the fields present in the input. */
    @Suppress("UNUSED_PARAMETER")
    constructor(seen: Int)

    companion object {
        /** Writes the base's fields; it has none. */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun writeSelf(self: OfferProperties, output: CompositeEncoder, serialDesc: SerialDescriptor) {
        }
    }
}

@Serializable
data class TierOfferProperties(
    val priceFrom: Int? = null,
    val priceTo: Int? = null,
    val priceLabel: String? = null
) : OfferProperties()

/** The Java [NextbikeOfferProperties] brings its own serializer. */
object NextbikeOfferPropertiesSerializer :
    KSerializer<NextbikeOfferProperties> by NextbikeOfferProperties.`$serializer`.INSTANCE

@Serializable
data class NextbikeOfferDto(
    @Serializable(with = NextbikeOfferPropertiesSerializer::class)
    val properties: NextbikeOfferProperties? = null
)

@Serializable
data class TierOfferDto(val properties: TierOfferProperties? = null)

@Serializable
data class BookeeContextParametersDto(val template: String, val origin: GeoLocationDto)

@Serializable
data class BookeeContextRequestDto(val parameters: BookeeContextParametersDto)

@Serializable
data class BookeeContextResponseDto(val bookingContext: String? = null)

@Serializable
data class GeoLocationDto(val lat: Double, val lng: Double)

@Serializable
data class GeoLocation(val lat: Double, val lon: Double)

@Serializable
data class TermsAndConditionsRequestDto(val acceptTermsAndConditions: Boolean, val acceptDataTransfer: Boolean)

@Serializable
data class Error(val code: String? = null, val detail: String? = null)

@Serializable
data class ErrorDto(val errors: List<Error> = emptyList())
