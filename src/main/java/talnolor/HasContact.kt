package talnolor

/**
 * Booking properties that name the provider's contact (hotline, web).
 */
interface HasContact {
    val contact: ProviderContact?
}
