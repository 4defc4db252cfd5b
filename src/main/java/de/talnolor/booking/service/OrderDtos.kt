/*
 * Declares the kotlinx serialization shapes of orders, usages, operations and identity card checks
 * that BookingService sends and reads. Most answer fields are nullable with a null default, so
 * under the client's Json settings a field missing from an answer decodes as null instead of
 * failing. Request fields such as itemId have no default and are always written. The sealed
 * hierarchies decode polymorphically: the class discriminator, by default the "type" field, is
 * matched against each subclass's SerialName. OperationDto and its Tier subclass form the body of
 * executeOperation.
 */
package de.talnolor.booking.service

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder

@Serializable
data class OrderItemRequestDto(val itemId: String)

@Serializable
data class OrderRequest(val items: List<OrderItemRequestDto>)

@Serializable
data class OrderNumberDto(val orderNumber: String? = null)

@Serializable
data class OrderStatusResponseDto(val status: String? = null)

/** One booked item of an order; "type" names the provider's kind of item. */
@Serializable
sealed class OrderItemResponseDto {
    /**
     * Nullable so an item without an itemId still decodes. A "type" value matching none of
     * nextbike, tier and item fails decoding with a SerializationException, which BookingService
     * turns into ApiResult.Error.
     */
    abstract val itemId: String?
}

@Serializable
@SerialName("nextbike")
data class NextBikeOrderItemResponseDto(
    override val itemId: String? = null,
    val offer: NextbikeOfferDto? = null
) : OrderItemResponseDto()

@Serializable
@SerialName("tier")
data class TierOrderItemResponseDto(
    override val itemId: String? = null,
    val offer: TierOfferDto? = null
) : OrderItemResponseDto()

/**
 * The "item" type carries only an itemId, without any offer.
 */
@Serializable
@SerialName("item")
data class BasicOrderItemResponseDto(override val itemId: String? = null) : OrderItemResponseDto()

/**
 * Only "provider" is declared as a subtype here, so a contact of any other type cannot decode.
 */
@Serializable
sealed class ContactProperties

@Serializable
data class ProviderContactDto(val name: String? = null, val phone: String? = null)

@Serializable
@SerialName("provider")
data class ProviderContactProperties(val providerContact: ProviderContactDto? = null) : ContactProperties()

@Serializable
data class UserAccountDto(val contact: ContactProperties? = null)

@Serializable
data class PassengerDto(val userAccount: UserAccountDto? = null)

@Serializable
data class OrderResponseDto(
    val id: String? = null,
    val orderNumber: String? = null,
    val status: String? = null,
    val orderItems: List<OrderItemResponseDto>? = null,
    val passengers: List<PassengerDto>? = null
)

@Serializable
data class PriceDto(val amount: Int? = null, val currency: String? = null)

/** State of a running or past usage; "type" names the provider's kind of state. */
@Serializable
sealed class BookingStateResponseProperties

@Serializable
@SerialName("nextbike")
data class NextbikeBookingStateProperties(
    val internalBookingCode: String? = null,
    val vehicleLabel: String? = null,
    val fileName: String? = null,
    val vehicleNo: String? = null,
    val expired: Boolean? = null
) : BookingStateResponseProperties()

@Serializable
@SerialName("tier")
data class TierBookingStateProperties(
    val vehicleCode: String? = null,
    val batteryLevel: Double? = null
) : BookingStateResponseProperties()

/**
 * Times stay strings as sent; nothing here parses them.
 */
@Serializable
@SerialName("timed")
data class TimedStateProperties(
    val startTime: String? = null,
    val endTime: String? = null,
    val startLocation: GeoLocation? = null,
    val endLocation: GeoLocation? = null
) : BookingStateResponseProperties()

/**
 * properties holds one of the three state subtypes, chosen by its "type"; price is read apart from
 * it.
 */
@Serializable
data class UsageDescriptorDto(
    val properties: BookingStateResponseProperties? = null,
    val price: PriceDto? = null
)

@Serializable
data class UsageDto(
    val id: String? = null,
    val orderId: String? = null,
    val providerId: String? = null,
    val status: String? = null,
    val code: String? = null,
    val info: String? = null,
    val bookingNumber: String? = null,
    val operations: List<String>? = null,
    val descriptor: UsageDescriptorDto? = null
) {
    /**
     * Returns descriptor unchanged, so a null descriptor gives null.
     */
    fun bookingState(): UsageDescriptorDto? = descriptor
}

@Serializable
data class UsageListDto(val usages: List<UsageDto>? = null)

@Serializable
data class OperationsDto(val operations: List<String>? = null)

@Serializable
data class ParametersResponseDto(val parameters: Map<String, String>? = null)

@Serializable
data class MSPOperationParameters(val lat: Double? = null, val lng: Double? = null)

/** An operation on a usage (UNLOCK_VEHICLE, END_USAGE, CANCEL ...). */
abstract class OperationDto {
    /**
     * Nullable; type maps null to an empty string, so readers of type never get null.
     */
    abstract val operation: String?

    val type: String
        get() = operation.orEmpty()

    constructor()

    /** Used by generated serializers; [seen] marks the fields present in the input. */
    @Suppress("UNUSED_PARAMETER")
    constructor(seen: Int)

    companion object {
        /** Writes the base's fields; it has none. */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun writeSelf(self: OperationDto, output: CompositeEncoder, serialDesc: SerialDescriptor) {
        }
    }
}

/**
 * The only concrete operation here. parameters carries an optional lat and lng, which are left out
 * of the JSON when null because explicitNulls is off.
 */
@Serializable
data class TierOperationDto(
    override val operation: String?,
    val parameters: MSPOperationParameters? = null
) : OperationDto()

@Serializable
data class OperationIdResponseDto(val operationId: String? = null)

/** State of one operation: NEW while the provider works on it, then ACCEPTED or FAILED. */
@Serializable
data class UsageOperationDto(
    val operationId: String? = null,
    val operation: String? = null,
    val operationState: String? = null,
    val failReason: String? = null
)

@Serializable
data class MobilityProviderApprovalEntryDto(val mobilityProvider: String)

/**
 * Lists the providers whose identity card approval is asked for; sent by checkIdentityCard.
 */
@Serializable
data class IdentityCardCheckRequestDto(val approvalEntries: List<MobilityProviderApprovalEntryDto>)

@Serializable
data class IdentityCardCheckResponseDto(val result: String? = null)

@Serializable
data class IdentityCardDto(
    val status: String? = null,
    val dateTime: String? = null,
    val idNowCCDriverLicense: Boolean? = null,
    val idNowPhotoIdentity: Boolean? = null
)

@Serializable
data class IdentityCardsDto(val identityCards: List<IdentityCardDto>? = null)
