package talnolor

import kotlinx.serialization.Serializable

/**
 * Properties which are provided as a response for booking states
 */
@Serializable
open class BookingStateResponseProperties
