package talnolor

/**
 * One item of an order as the sales platform returns it: the booked offer and the provider's
 * booking information. Each mobility provider has its own subclass; [OfferSerializerSelector]
 * picks it from offer.provider.
 */
abstract class OrderItemResponseDto {
    abstract val offer: OrderItemOfferDto<*, *>?
    abstract val bookingInformation: BookingInformationDto<*>?
}
