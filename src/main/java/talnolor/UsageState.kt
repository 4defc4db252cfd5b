package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * State of a booked usage (bike, scooter, taxi, car) as the sales platform reports it. The names
 * are the wire values.
 */
@Serializable
@SerialName("de.talnolor.spf.service.UsageState")
enum class UsageState {
    NOT_USED_YET,
    NOT_USED,
    IN_USE,
    USAGE_ENDED,
    USAGE_ENDED_PRICE_AVAILABLE,
    USAGE_CANCELLED,
    UNKNOWN
}
